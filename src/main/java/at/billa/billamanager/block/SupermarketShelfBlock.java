/*
 * Implements a shelf rack that fills a grid 3 cells wide and 2 cells tall. Each cell stores FACING
 * and a PART naming its place relative to the lower-left anchor. Only the anchor holds a block
 * entity, which has three product slots, and every other part resolves to the anchor through
 * basePos. Placement checks the five other cells, and method_9567 then fills them. A neighbour
 * update turns a part into air when the adjacent partner does not match, and replacing one part
 * breaks all six. Using a part either opens the admin shelf editor or adds the product on the
 * clicked row to the customer's cart.
 */
package at.billa.billamanager.block;

import at.billa.billamanager.BillaManagerMod;
import at.billa.billamanager.BillaState;
import at.billa.billamanager.blockentity.SupermarketShelfBlockEntity;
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
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3542;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * A Supermarket-style shelving rack: 2 blocks tall and 3 blocks wide.
 *
 * The shelf data (block entity) lives only in the PART=LOWER_LEFT position.
 * The other 5 parts are the same block without a block entity, so the
 * model looks like one large rack.
 */
public class SupermarketShelfBlock extends class_2248 implements class_2343 {
    /**
     * Shared by all six parts. A neighbour only counts as a partner if its FACING is equal to this
     * one.
     */
    public static final class_2753 FACING = class_2383.field_11177;
    /**
     * "Left" is the anchor column. "Right" runs clockwise from FACING, so the columns are left,
     * mid and right in that direction.
     */
    public static final class_2754<Part> PART = class_2754.method_11850("part", Part.class);

    /**
     * All four facings currently use the same 1–15 pixel box. The switch in method_9530 still
     * picks one shape per facing.
     */
    private static final class_265 SHAPE_NORTH = class_2248.method_9541(1, 0, 1, 15, 16, 15);
    private static final class_265 SHAPE_SOUTH = class_2248.method_9541(1, 0, 1, 15, 16, 15);
    private static final class_265 SHAPE_WEST = class_2248.method_9541(1, 0, 1, 15, 16, 15);
    private static final class_265 SHAPE_EAST = class_2248.method_9541(1, 0, 1, 15, 16, 15);

    /**
     * Six cells, three per row. toUpper and toLower map between rows within the same column, and a
     * part already in the target row maps to itself: UPPER_MID.toUpper() gives UPPER_MID.
     */
    public enum Part implements class_3542 {
        LOWER_LEFT("lower_left"),
        LOWER_MID("lower_mid"),
        LOWER_RIGHT("lower_right"),
        UPPER_LEFT("upper_left"),
        UPPER_MID("upper_mid"),
        UPPER_RIGHT("upper_right");

        private final String id;
        Part(String id) { this.id = id; }

        @Override
        public String method_15434() { return id; }

        boolean isLower() {
            return this == LOWER_LEFT || this == LOWER_MID || this == LOWER_RIGHT;
        }

        boolean isUpper() {
            return this == UPPER_LEFT || this == UPPER_MID || this == UPPER_RIGHT;
        }

        Part toUpper() {
            return switch (this) {
                case LOWER_LEFT -> UPPER_LEFT;
                case LOWER_MID -> UPPER_MID;
                case LOWER_RIGHT -> UPPER_RIGHT;
                default -> this;
            };
        }

        Part toLower() {
            return switch (this) {
                case UPPER_LEFT -> LOWER_LEFT;
                case UPPER_MID -> LOWER_MID;
                case UPPER_RIGHT -> LOWER_RIGHT;
                default -> this;
            };
        }
    }

    public SupermarketShelfBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(PART, Part.LOWER_LEFT));
    }

    /**
     * Only the anchor gets a block entity, so looking up a block entity at any other part finds
     * nothing. This is why method_9534 resolves the anchor first.
     */
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        if (state.method_11654(PART) != Part.LOWER_LEFT) return null;
        return new SupermarketShelfBlockEntity(pos, state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, PART);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        class_2350 f = state.method_11654(FACING);
        return switch (f) {
            case field_11035 -> SHAPE_SOUTH;
            case field_11039 -> SHAPE_WEST;
            case field_11034 -> SHAPE_EAST;
            default -> SHAPE_NORTH;
        };
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_2350 facing = ctx.method_8042().method_10153();
        class_2338 pos = ctx.method_8037();
        class_1937 world = ctx.method_8045();

        // Example: a player looking north gives FACING south, so right is west and the rack runs
        // two blocks west of the clicked position.
        class_2350 right = facing.method_10170();

        // The other five positions of the 3x2 rack must be replaceable.
        if (!world.method_8320(pos.method_10084()).method_26166(ctx)) return null;
        // Together with the check above, this tests the five cells in the order above, right,
        // right-and-up, two-right and two-right-and-up. Any failure returns null, and nothing is
        // placed.
        if (!world.method_8320(pos.method_10093(right)).method_26166(ctx)) return null;
        if (!world.method_8320(pos.method_10093(right).method_10084()).method_26166(ctx)) return null;
        if (!world.method_8320(pos.method_10079(right, 2)).method_26166(ctx)) return null;
        if (!world.method_8320(pos.method_10079(right, 2).method_10084()).method_26166(ctx)) return null;

        return this.method_9564().method_11657(FACING, facing).method_11657(PART, Part.LOWER_LEFT);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
        super.method_9567(world, pos, state, placer, itemStack);
        // Only the server and only the anchor write the other five parts. This keeps method_9567
        // from running again for parts it writes itself.
        if (world.field_9236) return;
        if (state.method_11654(PART) != Part.LOWER_LEFT) return;

        class_2350 facing = state.method_11654(FACING);
        class_2350 right = facing.method_10170();

        // Place the complete rack: 3x2.
        world.method_8652(pos.method_10093(right), state.method_11657(PART, Part.LOWER_MID), 3);
        // Each check in method_9559 looks only in the direction of the change. So a part that is
        // not yet written elsewhere does not tear down the parts already written.
        world.method_8652(pos.method_10079(right, 2), state.method_11657(PART, Part.LOWER_RIGHT), 3);
        world.method_8652(pos.method_10084(), state.method_11657(PART, Part.UPPER_LEFT), 3);
        world.method_8652(pos.method_10093(right).method_10084(), state.method_11657(PART, Part.UPPER_MID), 3);
        world.method_8652(pos.method_10079(right, 2).method_10084(), state.method_11657(PART, Part.UPPER_RIGHT), 3);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        // If the multi-block is broken from one part, break all parts.
        Part part = state.method_11654(PART);
        // Left is the reverse of right. Each check below runs only for the side the update came
        // from.
        class_2350 facing = state.method_11654(FACING);
        class_2350 right = facing.method_10170();
        class_2350 left = right.method_10153();

        // Vertical
        if (direction == class_2350.field_11036 && part.isLower()) {
            // The cell above a lower part must be the same column's upper part with the same
            // FACING. The cell below an upper part must likewise be the matching lower part.
            Part expected = part.toUpper();
            if (!(neighborState.method_27852(this) && neighborState.method_11654(FACING) == facing && neighborState.method_11654(PART) == expected)) {
                return class_2246.field_10124.method_9564();
            }
        }
        if (direction == class_2350.field_11033 && part.isUpper()) {
            Part expected = part.toLower();
            if (!(neighborState.method_27852(this) && neighborState.method_11654(FACING) == facing && neighborState.method_11654(PART) == expected)) {
                return class_2246.field_10124.method_9564();
            }
        }

        // Horizontal
        if (direction == right) {
            // The right column has no partner on its right, so expected is null and the check is
            // skipped. The switch below does the same for the left column on the left side.
            Part expected = switch (part) {
                case LOWER_LEFT -> Part.LOWER_MID;
                case LOWER_MID -> Part.LOWER_RIGHT;
                case UPPER_LEFT -> Part.UPPER_MID;
                case UPPER_MID -> Part.UPPER_RIGHT;
                default -> null;
            };
            if (expected != null && !(neighborState.method_27852(this) && neighborState.method_11654(FACING) == facing && neighborState.method_11654(PART) == expected)) {
                return class_2246.field_10124.method_9564();
            }
        }
        if (direction == left) {
            Part expected = switch (part) {
                case LOWER_MID -> Part.LOWER_LEFT;
                case UPPER_MID -> Part.UPPER_LEFT;
                case LOWER_RIGHT -> Part.LOWER_MID;
                case UPPER_RIGHT -> Part.UPPER_MID;
                default -> null;
            };
            if (expected != null && !(neighborState.method_27852(this) && neighborState.method_11654(FACING) == facing && neighborState.method_11654(PART) == expected)) {
                return class_2246.field_10124.method_9564();
            }
        }

        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (state.method_26204() != newState.method_26204()) {
            // Remove the other 5.
            Part part = state.method_11654(PART);
            // Comparing block types means that a change of FACING or PART alone does not break the
            // rack.
            class_2350 facing = state.method_11654(FACING);
            class_2350 right = facing.method_10170();
            // Anchor is the lower-left part.
            class_2338 anchor = basePos(pos, part, facing);
            // All six cells are reached from the anchor, including pos itself. Drops are requested
            // only for the cell equal to pos, and the other five are broken without drops.
            breakPart(world, anchor, anchor.equals(pos));
            breakPart(world, anchor.method_10093(right), anchor.method_10093(right).equals(pos));
            breakPart(world, anchor.method_10079(right, 2), anchor.method_10079(right, 2).equals(pos));
            breakPart(world, anchor.method_10084(), anchor.method_10084().equals(pos));
            breakPart(world, anchor.method_10093(right).method_10084(), anchor.method_10093(right).method_10084().equals(pos));
            breakPart(world, anchor.method_10079(right, 2).method_10084(), anchor.method_10079(right, 2).method_10084().equals(pos));
        }
        super.method_9536(state, world, pos, newState, moved);
    }

    private static void breakPart(class_1937 world, class_2338 p, boolean drop) {
        // Skips air and any block that is not a shelf, so a cell already taken by another block is
        // left alone.
        if (world.method_8320(p).method_26215()) return;
        if (world.method_8320(p).method_26204() instanceof SupermarketShelfBlock) {
            world.method_22352(p, drop);
        }
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (world.field_9236) return class_1269.field_5812;
        if (!(player instanceof class_3222 sp)) return class_1269.field_5812;

        // Always operate on the anchor (core) part.
        class_2350 facing = state.method_11654(FACING);
        // The three slots live only on the anchor, so both paths below read from there.
        class_2338 anchor = basePos(pos, state.method_11654(PART), facing);

        // Admin placement mode -> open shelf editor.
        if (BillaManagerMod.isAdmin(sp) && BillaManagerMod.placementMode(sp)) {
            // An admin in placement mode takes priority over customer behaviour. If the client
            // cannot receive the editor packet, nothing is sent, but the result is still success.
            class_2586 be = world.method_8321(anchor);
            if (be instanceof SupermarketShelfBlockEntity shelf) {
                if (ServerPlayNetworking.canSend(sp, BillaPackets.S2C_OPEN_SHELF_EDIT)) {
                    // The layout is the anchor position, then slots 0, 1 and 2, each at most 512
                    // characters. The client must read them in this order.
                    class_2540 out = new class_2540(Unpooled.buffer());
                    out.method_10807(anchor);
                    out.method_10788(shelf.slot(0), 512);
                    out.method_10788(shelf.slot(1), 512);
                    out.method_10788(shelf.slot(2), 512);
                    ServerPlayNetworking.send(sp, BillaPackets.S2C_OPEN_SHELF_EDIT, out);
                }
                return class_1269.field_5812;
            }
            return class_1269.field_5812;
        }

        // Customer usage: quick add based on which shelf row was clicked.
        if (world instanceof class_3218 sw) {
            // Unlike the terminal, customers need a defined shop region. With no region, the shelf
            // does nothing for them. The margin passed is 0.
            BillaState billa = BillaState.get(sw);
            if (!billa.hasShopRegion() || !billa.isInsideShopWithMargin(sp.method_24515(), 0)) return class_1269.field_5812;
            class_2586 be = world.method_8321(anchor);
            if (!(be instanceof SupermarketShelfBlockEntity shelf)) return class_1269.field_5812;

            // The returned row is used directly as the slot index. An empty or blank slot, or a
            // product without a price, ends in a no-op.
            int row = rowFromHit(anchor, hit.method_17784().field_1351);
            if (row < 0) return class_1269.field_5812;
            String productId = shelf.slot(row);
            if (productId == null || productId.isBlank()) return class_1269.field_5812;
            if (!billa.hasPrice(productId)) return class_1269.field_5812;

            // Each successful click adds one product through this call.
            BillaManagerMod.addToCartAndSync(sp, billa, productId);
            return class_1269.field_5812;
        }

        return class_1269.field_5812;
    }

    /** Converts hit-y position into shelf row based on the 3 model rows. */
    private static int rowFromHit(class_2338 base, double hitY) {
        // localY is measured from the anchor's bottom, and the rack spans 0 to 2 blocks. For
        // example, a hit at anchor Y + 1.3 gives row 0, 0.7 gives row 1 and 0.2 gives row 2. A hit
        // below 0.05 or at 1.75 and above gives -1, which callers treat as no row.
        double localY = hitY - base.method_10264();
        // Rough mapping for our 16px model.
        if (localY >= 1.75) return -1; // top end
        if (localY >= 1.18) return 0;  // row 1
        if (localY >= 0.58) return 1;  // row 2
        if (localY >= 0.05) return 2;  // row 3
        return -1;
    }

    public static class_2338 basePos(class_2338 pos, Part part, class_2350 facing) {
        // Steps left, the reverse of right, by the part's column index, and down one block for
        // upper parts. Example: FACING north makes right east, so UPPER_RIGHT at (10,65,4) maps to
        // the anchor at (8,64,4).
        class_2350 right = facing.method_10170();
        return switch (part) {
            case LOWER_LEFT -> pos;
            case LOWER_MID -> pos.method_10093(right.method_10153());
            case LOWER_RIGHT -> pos.method_10079(right.method_10153(), 2);
            case UPPER_LEFT -> pos.method_10074();
            case UPPER_MID -> pos.method_10093(right.method_10153()).method_10074();
            case UPPER_RIGHT -> pos.method_10079(right.method_10153(), 2).method_10074();
        };
    }
}
