/*
 * Checks the rules by which the three multi-cell fittings hold together. For every yaw, basePos
 * must lead each placed shelf and sign cell back to its anchor. Each cell's neighbour-update hook,
 * method_9559, must keep the cell beside a real partner and turn it to air when a partner in that
 * direction is missing or has a different PART or facing. Both tests start from
 * FittingsTest.admin(true) and place with its helpers.
 */
package at.billa.billamanager;

import static at.billa.billamanager.FittingsTest.DOWN;
import static at.billa.billamanager.FittingsTest.UP;
import static at.billa.billamanager.FittingsTest.at;
import static at.billa.billamanager.FittingsTest.place;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.billa.billamanager.block.DepartmentSignBlock;
import at.billa.billamanager.block.HangingLightRailBlock;
import at.billa.billamanager.block.SupermarketShelfBlock;
import net.fabricmc.loader.StandInLauncher;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2680;
import net.minecraft.class_2754;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import org.junit.jupiter.api.Test;

class MultiBlockRulesTest {
    @Test
    void basePosLeadsEveryCellBackToTheAnchorForEveryFacing() {
        // Each pass f uses yaw f*90, a shelf at x = f*8 and a sign 8 blocks further along z, so no
        // scan box reaches another fitting.
        StandInLauncher game = FittingsTest.admin(true);
        class_3218 world = game.server.getOverworld();
        for (int f = 0; f < 4; f++) {
            class_2338 shelf = at(f * 8, 0, 0), sign = at(f * 8, 0, 8);
            place(game.player, FittingsTest.SHELF, f * 90, shelf, UP);
            place(game.player, FittingsTest.SIGN, f * 90, sign, UP);
            int cells = 0;
            // A box of -2..2 on x and z and 0..2 on y holds a 3-wide, 2-tall shelf or a 2-wide,
            // 3-tall sign in any orientation.
            for (int dx = -2; dx <= 2; dx++) for (int dy = 0; dy <= 2; dy++) for (int dz = -2; dz <= 2; dz++) {
                class_2338 s = shelf.method_10069(dx, dy, dz), d = sign.method_10069(dx, dy, dz);
                class_2680 a = world.method_8320(s), b = world.method_8320(d);
                if (a.method_27852(BillaManagerMod.SUPERMARKET_SHELF)) {
                    cells++;
                    assertEquals(shelf, SupermarketShelfBlock.basePos(s, a.method_11654(SupermarketShelfBlock.PART), a.method_11654(SupermarketShelfBlock.FACING)), a.toString());
                }
                if (b.method_27852(BillaManagerMod.DEPT_SIGN)) {
                    cells++;
                    assertEquals(sign, DepartmentSignBlock.basePos(d, b.method_11654(DepartmentSignBlock.PART), b.method_11654(DepartmentSignBlock.FACING)), b.toString());
                }
            }
            // Six shelf cells plus six sign cells make 12 per yaw.
            assertEquals(12, cells);
        }
    }

    /**
     * Returns the state with the property set to its first other value; it throws if the property
     * has only one value.
     */
    private static <T extends Comparable<T>> class_2680 otherValue(class_2680 state, class_2769<T> property) {
        T current = state.method_11654(property);
        return state.method_11657(property, property.getValues().stream().filter(v -> v != current).findFirst().orElseThrow());
    }

    /**
     * Returns the PART property of the three fitting blocks, or null, so other blocks in the scan
     * box are skipped.
     */
    private static class_2754<?> part(class_2248 block) {
        return block instanceof SupermarketShelfBlock ? SupermarketShelfBlock.PART : block instanceof DepartmentSignBlock ? DepartmentSignBlock.PART
                : block instanceof HangingLightRailBlock ? HangingLightRailBlock.PART : null;
    }

    /** Every cell keeps its state beside its real neighbours and drops to air exactly where a partner is missing or mismatched. */
    @Test
    void aCellTurnsToAirWhenAPartnerIsMissingOrMismatched() {
        StandInLauncher game = FittingsTest.admin(true);
        class_3218 world = game.server.getOverworld();
        class_2680 air = class_2246.field_10124.method_9564();
        place(game.player, FittingsTest.SHELF, 90, at(0, 0, 0), UP);
        place(game.player, FittingsTest.SIGN, 0, at(0, 0, 8), UP);
        // The rail hangs under this ceiling, so its cells are (0,2,16) and (0,1,16), inside the
        // scan box.
        class_2338 ceiling = at(0, 3, 16);
        FittingsTest.set(world, ceiling, class_2246.field_10085);
        place(game.player, FittingsTest.RAIL, 0, ceiling, DOWN);

        int partnerChecks = 0;
        for (int x = -3; x <= 3; x++) for (int y = 0; y <= 2; y++) for (int z = -3; z <= 19; z++) {
            class_2338 pos = at(x, y, z);
            class_2680 state = world.method_8320(pos);
            class_2248 block = state.method_26204();
            class_2754<?> part = part(block);
            if (part == null) continue;
            for (class_2350 dir : class_2350.values()) {
                class_2338 next = pos.method_10093(dir);
                class_2680 neighbour = world.method_8320(next);
                boolean partner = neighbour.method_27852(block);
                String where = state + " " + dir;
                // The hook with the real neighbour must return the very same state instance.
                assertSame(state, block.method_9559(state, dir, neighbour, world, pos, next), where);
                // An air neighbour turns the cell to air exactly when that direction held a
                // partner.
                assertEquals(partner, block.method_9559(state, dir, air, world, pos, next).method_26215(), where);
                if (!partner) continue;
                partnerChecks++;
                // A partner with a different PART value is treated as a mismatch.
                assertTrue(block.method_9559(state, dir, otherValue(neighbour, part), world, pos, next).method_26215(), where);
                // The facing check applies only where the neighbour has that property.
                if (neighbour.method_28498(class_2383.field_11177)) {
                    assertTrue(block.method_9559(state, dir, otherValue(neighbour, class_2383.field_11177), world, pos, next).method_26215(), where);
                }
            }
        }
        // Each partner pair is counted from both sides. The 3x2 shelf has 7 adjacent pairs, giving
        // 14, the 2x3 sign also has 14, and the two rail cells give 2.
        assertEquals(14 + 14 + 2, partnerChecks);

        // The light rail's TOP also needs its ceiling: without it both cells go.
        world.method_22352(ceiling, false);
        assertTrue(world.method_8320(ceiling.method_10074()).method_26215() && world.method_8320(ceiling.method_10087(2)).method_26215());
    }
}
