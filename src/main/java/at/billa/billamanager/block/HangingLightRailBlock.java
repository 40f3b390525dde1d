/*
 * Builds a two-cell rail hung from a ceiling: the placed cell is TOP and must sit under a block
 * whose lower face passes method_26206, and the server then writes BOTTOM right below it. AXIS and
 * HANG come from the click direction and the placer's method_5715 state, unless a horizontal
 * neighbour is already this block, in which case both are copied from it so adjacent rails match.
 * On neighbour updates, TOP drops when the ceiling fails or BOTTOM is missing, and BOTTOM drops
 * when TOP is missing. Replacing either cell with another block removes both.
 */
package at.billa.billamanager.block;

import net.minecraft.class_1309;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2754;
import net.minecraft.class_3542;
import net.minecraft.class_3726;
import net.minecraft.class_4970;

public class HangingLightRailBlock extends class_2248 {
    public static final class_2754<class_2350.class_2351> AXIS = class_2741.field_12529;
    public static final class_2754<Part> PART = class_2754.method_11850("part", Part.class);
    /**
     * Fixed at placement and copied to BOTTOM; nothing here changes it later.
     */
    public static final class_2754<Hang> HANG = class_2754.method_11850("hang", Hang.class);

    private static final class_265 SHAPE = class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 16.0, 16.0);

    public HangingLightRailBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default state is TOP, field_11048 axis and SHORT hang.
        this.method_9590(this.field_10647.method_11664()
            .method_11657(AXIS, class_2350.class_2351.field_11048)
            .method_11657(PART, Part.TOP)
            .method_11657(HANG, Hang.SHORT));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(AXIS, PART, HANG);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // you place the TOP part against the ceiling; the bottom part hangs below
        class_2338 topPos = ctx.method_8037();
        class_1937 world = ctx.method_8045();
        // The ceiling test comes first; the cell below must then also accept replacement, or null
        // cancels the whole placement.
        if (!hasCeiling(world, topPos)) return null;
        // bottom part needs replaceable space below
        if (!world.method_8320(topPos.method_10074()).method_26166(ctx)) return null;

        // Used only when no neighbouring rail is found below; a neighbour's AXIS overrides it.
        class_2350.class_2351 axis = ctx.method_8042().method_10166();
        // Neighbours are checked north, south, east, west, and the first that is this block wins,
        // even over the sneak choice. For example, placing with method_5715 true next to a SHORT
        // rail still gives SHORT.
        class_2680 north = world.method_8320(topPos.method_10095());
        class_2680 south = world.method_8320(topPos.method_10072());
        class_2680 east = world.method_8320(topPos.method_10078());
        class_2680 west = world.method_8320(topPos.method_10067());

        // A missing placing entity yields SHORT.
        Hang hang = (ctx.method_8036() != null && ctx.method_8036().method_5715()) ? Hang.LONG : Hang.SHORT;

        if (north.method_27852(this)) {
            axis = north.method_11654(AXIS);
            hang = north.method_11654(HANG);
        } else if (south.method_27852(this)) {
            axis = south.method_11654(AXIS);
            hang = south.method_11654(HANG);
        } else if (east.method_27852(this)) {
            axis = east.method_11654(AXIS);
            hang = east.method_11654(HANG);
        } else if (west.method_27852(this)) {
            axis = west.method_11654(AXIS);
            hang = west.method_11654(HANG);
        }

        return this.method_9564().method_11657(AXIS, axis)
            .method_11657(PART, Part.TOP)
            .method_11657(HANG, hang);
    }

    /**
     * Shared by placement and neighbour updates, so both use the same rule: the block above must
     * pass method_26206 on its field_11033 face.
     */
    private static boolean hasCeiling(class_1936 world, class_2338 topPos) {
        class_2338 ceiling = topPos.method_10084();
        class_2680 above = world.method_8320(ceiling);
        return above.method_26206(world, ceiling, class_2350.field_11033);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
        super.method_9567(world, pos, state, placer, itemStack);
        // Runs only when world.field_9236 is false, and only for TOP; BOTTOM is derived from TOP's
        // state, so AXIS and HANG match.
        if (world.field_9236) return;

        // Only the TOP part manages placement; it places the bottom
        if (state.method_11654(PART) != Part.TOP) return;

        world.method_8652(pos.method_10074(), state.method_11657(PART, Part.BOTTOM), 3);
    }

    /**
     * Rechecks happen only for the direction that changed. TOP rechecks the ceiling when notified
     * from above and needs a BOTTOM below, and BOTTOM needs a TOP above. BOTTOM checks nothing
     * below it.
     */
    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        Part part = state.method_11654(PART);
        if (part == Part.TOP) {
            // ceiling gone: break
            if (direction == class_2350.field_11036 && !hasCeiling(world, pos)) {
                return class_2246.field_10124.method_9564();
            }
            // TOP needs BOTTOM below
            if (direction == class_2350.field_11033 && (!neighborState.method_27852(this) || neighborState.method_11654(PART) != Part.BOTTOM)) {
                return class_2246.field_10124.method_9564();
            }
        }
        if (part == Part.BOTTOM && direction == class_2350.field_11036
            && (!neighborState.method_27852(this) || neighborState.method_11654(PART) != Part.TOP)) {
            return class_2246.field_10124.method_9564();
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (state.method_26204() != newState.method_26204()) {
            // Both cells are found from whichever one was removed; for example, BOTTOM at y=64
            // gives top y=65 and bottom y=64.
            class_2338 top = state.method_11654(PART) == Part.TOP ? pos : pos.method_10084();
            class_2338 bottom = top.method_10074();
            // Only the removed position is passed drop as true. breakPart skips a cell that is
            // already empty or no longer this block, which ends the chain when the partner's own
            // removal re-enters here.
            breakPart(world, top, top.equals(pos));
            breakPart(world, bottom, bottom.equals(pos));
        }
        super.method_9536(state, world, pos, newState, moved);
    }

    private static void breakPart(class_1937 world, class_2338 pos, boolean drop) {
        if (world.method_8320(pos).method_26215()) return;
        if (world.method_8320(pos).method_26204() instanceof HangingLightRailBlock) {
            world.method_22352(pos, drop);
        }
    }

    /**
     * method_15434 gives each value's string in the PART property.
     */
    public enum Part implements class_3542 {
        TOP("top"),
        BOTTOM("bottom");

        private final String id;

        Part(String id) {
            this.id = id;
        }

        public String method_15434() {
            return this.id;
        }
    }

    /**
     * method_15434 gives each value's string in the HANG property.
     */
    public enum Hang implements class_3542 {
        SHORT("short"),
        LONG("long");

        private final String id;

        Hang(String id) {
            this.id = id;
        }

        public String method_15434() {
            return this.id;
        }
    }
}
