/*
 * Renders the shelf, the mini sign and the department sign with their registered renderers, then
 * checks the texts drawn, the items drawn and where the drawing stands. pricedAndNamedProducts
 * runs once, sending a price and three product names. Each test then places its block into the
 * shared world at its own x (0, 4 or 8), so the fittings don't overlap. render clears the font and
 * item recorders, records the matrix translation at each method_22905 call into origins, and
 * returns a copy of the texts. assertDrawnWithin turns the block, renders it again and
 * bounds-checks those origins.
 */
package at.billa.billamanager.client.render;

import static at.billa.billamanager.ModHarness.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.billa.billamanager.BillaManagerMod;
import at.billa.billamanager.FittingsTest;
import at.billa.billamanager.blockentity.DepartmentSignBlockEntity;
import at.billa.billamanager.blockentity.MiniBillaSignBlockEntity;
import at.billa.billamanager.blockentity.SupermarketShelfBlockEntity;
import at.billa.billamanager.net.BillaPackets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_4587;
import net.minecraft.class_5616;
import net.minecraft.class_7923;
import net.minecraft.class_827;
import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RenderersTest {
    /**
     * Set once in pricedAndNamedProducts and shared by all tests.
     */
    private static class_3218 world;
    /** Where the last render stood, relative to the block entity's cell, at each of its scales. */
    private static final List<Vector3f> origins = new ArrayList<>();

    /** Names and prices reach the client's AdminState the way the admin screen sets them. */
    @BeforeAll
    static void pricedAndNamedProducts() {
        world = FittingsTest.admin(false).server.getOverworld();
        // Price 99 prints as 0,99 € on the mini sign; paper and lime_dye get no price here, yet
        // the shelf test expects 1,20 € and 2,50 € for them.
        send(BillaPackets.C2S_SET_PRICE, "minecraft:gray_dye", 99);
        send(BillaPackets.C2S_SET_PRODUCT_NAME, "minecraft:paper", "Bio Vollmilch");
        send(BillaPackets.C2S_SET_PRODUCT_NAME, "minecraft:lime_dye", "Schokoladenpudding");
        // This 30-character name is the one the mini sign wraps and cuts.
        send(BillaPackets.C2S_SET_PRODUCT_NAME, "minecraft:gray_dye", "Schokoladenpudding mit Vanille");
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_2586> T placed(class_2248 block, int x) {
        class_2338 pos = new class_2338(x, 0, 0);
        world.method_8652(pos, block.method_9564(), 3);
        // The cast is unchecked: the caller's target type picks T, and a mismatch fails at the
        // caller's assignment with ClassCastException.
        return (T) world.method_8321(pos);
    }

    /** Renders the block entity with its registered renderer and returns the texts drawn. */
    @SuppressWarnings("unchecked")
    private static <T extends class_2586> List<String> render(T be) {
        class_310 client = class_310.method_1551();
        // Both recorders are cleared so that the result and the item list hold only this render.
        client.field_1772.drawn.clear();
        client.method_1480().rendered.clear();
        class_827<T> renderer = class_5616.create((class_2591<T>) be.getType());
        origins.clear();
        renderer.method_3569(be, 0f, new class_4587() {
            @Override
            public void method_22905(float x, float y, float z) {
                // Records the translation before the call is applied, that is, where the renderer
                // stands when it changes the matrix.
                origins.add(method_23760().method_23761().getTranslation(new Vector3f()));
                super.method_22905(x, y, z);
            }
        }, null, 0, 0);
        // A copy, so the next render's clear can't empty a list a caller still holds.
        return List.copyOf(client.field_1772.drawn);
    }

    /** Turns the fitting to the facing, renders it and checks that all it draws lies in x minX..maxX, z minZ..maxZ. */
    private static void assertDrawnWithin(class_2586 be, class_2350 facing, double minX, double minZ, double maxX, double maxZ) {
        // Writes the block's current state back at the same position with class_2383.field_11177
        // set to facing, so the render below sees the new facing.
        world.method_8652(be.method_11016(), be.method_11010().method_11657(class_2383.field_11177, facing), 3);
        render(be);
        // An empty list would pass the loop below trivially, so at least one recorded origin is
        // required.
        assertFalse(origins.isEmpty());
        // Bounds are inclusive, and only x and z are checked; y is free.
        origins.forEach(o -> assertTrue(o.x >= minX && o.x <= maxX && o.z >= minZ && o.z <= maxZ, o + " is off the fitting"));
    }

    @Test
    void shelfDrawsEachFilledRowsLabelAndFourItems() {
        SupermarketShelfBlockEntity shelf = placed(BillaManagerMod.SUPERMARKET_SHELF, 0);
        // Slot 1 stays empty and draws nothing, so only two rows of text and items appear.
        shelf.setSlot(0, "minecraft:paper");
        shelf.setSlot(2, "minecraft:lime_dye");

        // Bio Vollmilch splits over two lines at its space, while Schokoladenpudding is cut to its
        // first six letters plus three dots.
        assertEquals(List.of("Bio", "Vollmilch", "1,20 €", "Schoko...", "2,50 €"), render(shelf));
        List<String> items = class_310.method_1551().method_1480().rendered.stream()
                .map(s -> class_7923.field_41178.method_10221(s.method_7909()).getPath()).toList();
        // Four copies per filled row, in slot order.
        assertEquals(List.of("paper", "paper", "paper", "paper", "lime_dye", "lime_dye", "lime_dye", "lime_dye"), items);
        // Facing east the rack runs south over x 0..1, z 0..3; its labels stand 0.06 before its east side.
        assertDrawnWithin(shelf, class_2350.field_11034, 0, 0, 1.1, 3);
    }

    @Test
    void miniSignDrawsEachSideWithItsNameWrappedToTwoLines() {
        MiniBillaSignBlockEntity sign = placed(BillaManagerMod.MINI_SIGN, 4);
        sign.setBackProductId("minecraft:gray_dye");
        // With only the back set, the 30-character name breaks after 14 characters at
        // Schokoladenpud, and the rest is cut to ding...
        assertEquals(List.of("Schokoladenpud", "ding...", "0,99 €"), render(sign));
        sign.setFrontProductId("minecraft:paper");
        // The front now comes first; at 13 characters, Bio Vollmilch fits on one line.
        assertEquals(List.of("Bio Vollmilch", "1,20 €", "Schokoladenpud", "ding...", "0,99 €"), render(sign));
        assertDrawnWithin(sign, class_2350.field_11034, 0.875, 0, 1, 1); // both sides on the east plate
    }

    @Test
    void departmentSignDrawsItsTextOnUpToTwoLines() {
        DepartmentSignBlockEntity sign = placed(BillaManagerMod.DEPT_SIGN, 8);
        // Text of only whitespace draws no line at all.
        sign.setText("  ");
        assertEquals(List.of(), render(sign));
        sign.setText("Getränke Snacks und Süßwaren");
        // The 28-character text breaks at a space, giving 19 characters and then the last word.
        assertEquals(List.of("Getränke Snacks und", "Süßwaren"), render(sign));
        assertDrawnWithin(sign, class_2350.field_11039, 0, -1, 1, 1); // facing west its columns span z -1..1
    }
}
