/*
 * Checks the shop-area geometry that BillaState exposes. The region comes from two corners and is
 * tested on x and z only. A margin widens it on every side. Entrance and exit gates form columns
 * that BillaManagerMod.shouldBlockCommands counts as inside the shop.
 */
package at.billa.billamanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.fabricmc.loader.StandInLauncher;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class ShopAreaRulesTest {
    private static boolean in(BillaState state, int x, int y, int z) {
        return state.isInsideShop(new class_2338(x, y, z));
    }

    @Test
    void regionTakesCornersInEitherOrderAndOnlyXAndZ() {
        BillaState state = new BillaState();
        // With only corner A set, the test fixes these two answers; the region is settled only
        // once corner B follows.
        state.setShopCornerA(new class_2338(10, 0, -3));
        assertFalse(in(state, 5, 0, 0));
        assertTrue(in(state, 9, -44, -410));

        state.setShopCornerB(new class_2338(0, 2, 7));
        // Corners (10,0,-3) and (0,2,7) give x 0..10 and z -3..7, edges included; y is ignored, so
        // -60 and 200 both pass.
        assertTrue(in(state, 0, -60, -3) && in(state, 10, 200, 7) && in(state, 5, 0, 0));
        // One block past each x or z edge is outside.
        assertFalse(in(state, 11, 0, 0) || in(state, -1, 0, 0) || in(state, 5, 0, 8) || in(state, 5, 0, -4));
    }

    @Test
    void marginWidensTheRegionAndNegativeMarginsCountAsNone() {
        BillaState state = new BillaState();
        state.setShopCornerA(new class_2338(10, 0, 10));
        state.setShopCornerB(new class_2338(0, 0, 0));
        // Region 0..10 on both axes with margin 2 becomes -2..12, so (12,50,-2) sits on the
        // widened corner.
        assertTrue(state.isInsideShopWithMargin(new class_2338(12, 50, -2), 2));
        // x 13 is past the widened edge 12, and the next check's z -3 is past -2.
        assertFalse(state.isInsideShopWithMargin(new class_2338(13, 0, 5), 2));
        assertFalse(state.isInsideShopWithMargin(new class_2338(5, 0, -3), 2));
        // A margin of -3 acts like 0: both corners still count, and x 11 is outside.
        assertTrue(state.isInsideShopWithMargin(new class_2338(10, 0, 10), -3));
        assertTrue(state.isInsideShopWithMargin(new class_2338(0, 0, 0), -3));
        assertFalse(state.isInsideShopWithMargin(new class_2338(11, 0, 5), -3));
    }

    @Test
    void gatesAreColumnsAroundTheBlockCentreFourBlocksHigh() {
        StandInLauncher game = ModHarness.boot("kunde");
        class_3222 p = game.player;
        BillaState state = BillaState.get(game.server.getOverworld());
        state.setEntrancePos(new class_2338(20, 0, 20));
        state.setExitPos(new class_2338(-20, 5, -20));
        // Gate centres are (20.5,20.5) for the entrance and (-19.5,-19.5) for the exit. Points
        // 1.25 off along one axis are in, and (21.4,21.4), about 1.27 off diagonally, is out.
        // Height runs from the gate's y up to y+4: 4 is in, while 4.01 and -0.01 are out. At the
        // exit, 4.9 is below base y 5, so it is out.
        double[][] spots = {
            {21.75, 0, 20.5}, {20.5, 4, 19.25}, {-18.5, 5, -19.5},
            {21.4, 0, 21.4}, {20.5, 4.01, 20.5}, {20.5, -0.01, 20.5}, {-19.5, 4.9, -19.5}};
        StringBuilder inside = new StringBuilder();
        for (double[] s : spots) {
            p.method_5808(s[0], s[1], s[2], 0, 0);
            inside.append(BillaManagerMod.shouldBlockCommands(p) ? 'I' : '-');
        }
        assertEquals("III----", inside.toString());
    }
}
