/*
 * Builds a sign that fills two columns by three rows, each cell the same block told apart by its
 * FACING and PART values. Placement checks all six cells from the clicked one, which always
 * becomes LEFT. On the server, LEFT then writes the other five cells. Each cell checks its side
 * and vertical partners on neighbour updates and drops out when one is wrong, and basePos lets any
 * cell locate LEFT, which alone holds the sign text. Removing a cell clears the rest, and an admin
 * in placement mode who uses any cell gets LEFT's position and text sent to the client for
 * editing.
 */
package at.billa.billamanager.block;

import at.billa.billamanager.BillaManagerMod;
import at.billa.billamanager.blockentity.DepartmentSignBlockEntity;
import at.billa.billamanager.net.BillaPackets;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_3222;
import net.minecraft.class_3542;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

public class DepartmentSignBlock extends class_2248 implements class_2343 {
    /**
     * Shared with the other cells so that all six of one sign must agree on it; method_9559 treats
     * a partner with another FACING as missing.
     */
    public static final class_2753 FACING = class_2383.field_11177;
    /**
     * Names the cell's role in the 2x3 grid; LEFT is the bottom of the left column and the anchor
     * for the block entity.
     */
    public static final class_2754<Part> PART = class_2754.method_11850("part", Part.class);

    private static final class_265 SHAPE = class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 16.0, 16.0);

    /**
     * The default state is LEFT facing field_11043, so a fresh default state is always an anchor
     * cell.
     */
    public DepartmentSignBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.field_10647.method_11664()
            .method_11657(FACING, class_2350.field_11043)
            .method_11657(PART, Part.LEFT));
    }

    /**
     * The five non-LEFT cells get no entity, so anything that needs the text must first map its
     * position through basePos, as method_9534 does.
     */
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // Only LEFT part holds block entity
        if (state.method_11654(PART) == Part.LEFT) {
            return new DepartmentSignBlockEntity(pos, state);
        }
        return null;
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // FACING and PART must both be registered here, or every method_11657 call with them in
        // this class would fail.
        builder.method_11667(FACING, PART);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // Every cell, whatever its PART, uses the same full 16x16x16 box.
        return SHAPE;
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // The sign faces the reverse of the context's direction, the same inversion used to get
        // left from right in method_9559.
        class_2350 facing = ctx.method_8042().method_10153();
        class_2338 pos = ctx.method_8037();
        class_1937 world = ctx.method_8045();

        // needs room for 2 columns x 3 rows
        class_2350 right = facing.method_10170();
        // Each of the five other cells must accept replacement for this context. The first one
        // that does not returns null, so the sign is placed whole or not at all; for example, a
        // block two above the clicked cell stops it at the row-three check.
        if (!world.method_8320(pos.method_10093(right)).method_26166(ctx)) return null;
        if (!world.method_8320(pos.method_10084()).method_26166(ctx)) return null;
        if (!world.method_8320(pos.method_10093(right).method_10084()).method_26166(ctx)) return null;
        if (!world.method_8320(pos.method_10086(2)).method_26166(ctx)) return null;
        if (!world.method_8320(pos.method_10093(right).method_10086(2)).method_26166(ctx)) return null;

        // Placement only ever yields LEFT, which is what lets method_9567 build the rest from it.
        return this.method_9564().method_11657(FACING, facing)
            .method_11657(PART, Part.LEFT);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
        super.method_9567(world, pos, state, placer, itemStack);
        // Runs only when world.field_9236 is false, so the five extra cells are written once, not
        // again on the client.
        if (world.field_9236) return;

        // Only the LEFT part drives placement
        if (state.method_11654(PART) != Part.LEFT) return;

        class_2350 facing = state.method_11654(FACING);
        class_2350 right = facing.method_10170();

        // Order matters: every cell already present expects exactly the part written beside it, so
        // the checks in method_9559 never reject the half-built sign. Any non-sign block at these
        // spots is overwritten; method_9605 already required them to be replaceable.
        world.method_8652(pos.method_10093(right), state.method_11657(PART, Part.RIGHT), 3);
        world.method_8652(pos.method_10084(), state.method_11657(PART, Part.MID_LEFT), 3);
        world.method_8652(pos.method_10093(right).method_10084(), state.method_11657(PART, Part.MID_RIGHT), 3);
        world.method_8652(pos.method_10086(2), state.method_11657(PART, Part.TOP_LEFT), 3);
        world.method_8652(pos.method_10093(right).method_10086(2), state.method_11657(PART, Part.TOP_RIGHT), 3);
    }

    /**
     * Each cell checks only the partners it has. Left-column cells look right, right-column cells
     * look left, lower rows look up and upper rows look down, so the top row has no up partner and
     * the bottom row no down partner. A partner counts only if it is this block with the same
     * FACING and the expected PART. For example, MID_RIGHT notified from the left expects
     * MID_LEFT; if that cell was mined, MID_RIGHT becomes field_10124's default state, which
     * notifies its own neighbours and spreads the removal.
     */
    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        Part part = state.method_11654(PART);
        class_2350 facing = state.method_11654(FACING);
        class_2350 right = facing.method_10170();
        class_2350 left = right.method_10153();

        if (direction == right) {
            Part expected = switch (part) {
                case LEFT -> Part.RIGHT;
                case MID_LEFT -> Part.MID_RIGHT;
                case TOP_LEFT -> Part.TOP_RIGHT;
                default -> null;
            };
            if (expected != null && (!neighborState.method_27852(this)
                || neighborState.method_11654(FACING) != facing
                || neighborState.method_11654(PART) != expected)) {
                return class_2246.field_10124.method_9564();
            }
        }
        if (direction == left) {
            Part expected = switch (part) {
                case RIGHT -> Part.LEFT;
                case MID_RIGHT -> Part.MID_LEFT;
                case TOP_RIGHT -> Part.TOP_LEFT;
                default -> null;
            };
            if (expected != null && (!neighborState.method_27852(this)
                || neighborState.method_11654(FACING) != facing
                || neighborState.method_11654(PART) != expected)) {
                return class_2246.field_10124.method_9564();
            }
        }
        if (direction == class_2350.field_11036) {
            Part expected = switch (part) {
                case LEFT -> Part.MID_LEFT;
                case MID_LEFT -> Part.TOP_LEFT;
                case RIGHT -> Part.MID_RIGHT;
                case MID_RIGHT -> Part.TOP_RIGHT;
                default -> null;
            };
            if (expected != null && (!neighborState.method_27852(this)
                || neighborState.method_11654(FACING) != facing
                || neighborState.method_11654(PART) != expected)) {
                return class_2246.field_10124.method_9564();
            }
        }
        if (direction == class_2350.field_11033) {
            Part expected = switch (part) {
                case MID_LEFT -> Part.LEFT;
                case TOP_LEFT -> Part.MID_LEFT;
                case MID_RIGHT -> Part.RIGHT;
                case TOP_RIGHT -> Part.MID_RIGHT;
                default -> null;
            };
            if (expected != null && (!neighborState.method_27852(this)
                || neighborState.method_11654(FACING) != facing
                || neighborState.method_11654(PART) != expected)) {
                return class_2246.field_10124.method_9564();
            }
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // Skipped when only a property changes on the same block, so FACING or PART updates don't
        // tear the sign down.
        if (state.method_26204() != newState.method_26204()) {
            class_2350 facing = state.method_11654(FACING);
            class_2350 right = facing.method_10170();
            // base is LEFT for whichever cell was removed, so all six positions below come from
            // one anchor.
            class_2338 base = basePos(pos, state.method_11654(PART), facing);

            // clear all 6 cells
            breakPart(world, base, base.equals(pos));
            breakPart(world, base.method_10093(right), base.method_10093(right).equals(pos));
            breakPart(world, base.method_10084(), base.method_10084().equals(pos));
            breakPart(world, base.method_10093(right).method_10084(), base.method_10093(right).method_10084().equals(pos));
            breakPart(world, base.method_10086(2), base.method_10086(2).equals(pos));
            breakPart(world, base.method_10093(right).method_10086(2), base.method_10093(right).method_10086(2).equals(pos));
        }

        super.method_9536(state, world, pos, newState, moved);
    }

    /**
     * The air and type checks keep a computed position that holds some other block from being
     * broken.
     */
    private static void breakPart(class_1937 world, class_2338 pos, boolean drop) {
        if (world.method_8320(pos).method_26215()) return;
        if (world.method_8320(pos).method_26204() instanceof DepartmentSignBlock) {
            world.method_22352(pos, drop);
        }
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Every path returns field_5812, whether or not an editor was opened.
        if (world.field_9236) return class_1269.field_5812;
        if (!(player instanceof class_3222 sp)) return class_1269.field_5812;
        if (!BillaManagerMod.isAdmin(sp) || !BillaManagerMod.placementMode(sp)) return class_1269.field_5812;

        // find the LEFT part of this block
        class_2350 facing = state.method_11654(FACING);
        // Uses the anchor because only LEFT holds the entity; the position sent to the client is
        // also base, not the clicked cell.
        class_2338 base = basePos(pos, state.method_11654(PART), facing);
        class_2586 be = world.method_8321(base);
        if (!(be instanceof DepartmentSignBlockEntity sign)) return class_1269.field_5812;

        // Nothing is sent unless the client can receive this packet. The payload is the base
        // position, then the text written with a limit of 64, and the reader must take them in
        // that order.
        if (ServerPlayNetworking.canSend(sp, BillaPackets.S2C_OPEN_DEPT_SIGN_EDIT)) {
            class_2540 out = new class_2540(Unpooled.buffer());
            out.method_10807(base);
            out.method_10788(sign.text(), 64);
            ServerPlayNetworking.send(sp, BillaPackets.S2C_OPEN_DEPT_SIGN_EDIT, out);
        }
        return class_1269.field_5812;
    }

    /** Returns the LEFT-column position for any part of the block. */
    public static class_2338 basePos(class_2338 pos, Part part, class_2350 facing) {
        class_2350 right = facing.method_10170();
        // Undoes the layout of method_9567: a right-column cell steps once against right, a middle
        // cell one down, a top cell two down. For example, TOP_RIGHT moves one step opposite to
        // right, then two down, to reach LEFT. The switch covers every Part, so a new Part needs a
        // case here.
        return switch (part) {
            case LEFT -> pos;
            case MID_LEFT -> pos.method_10074();
            case TOP_LEFT -> pos.method_10087(2);
            case RIGHT -> pos.method_10093(right.method_10153());
            case MID_RIGHT -> pos.method_10093(right.method_10153()).method_10074();
            case TOP_RIGHT -> pos.method_10093(right.method_10153()).method_10087(2);
        };
    }

    /**
     * method_15434 gives the string each value uses inside the PART property.
     */
    public enum Part implements class_3542 {
        LEFT("left"),
        RIGHT("right"),
        MID_LEFT("mid_left"),
        MID_RIGHT("mid_right"),
        TOP_LEFT("top_left"),
        TOP_RIGHT("top_right");

        private final String id;

        Part(String id) {
            this.id = id;
        }

        public String method_15434() {
            return this.id;
        }
    }
}
