/*
 * Tests the mod's store fittings on a freshly booted in-process server and client: the shelf,
 * department sign, hanging light rail, mini sign and product display frames. It checks who may
 * place them, which cells a placement fills, what their editors write and how they break. Each
 * test boots a game with ModHarness.boot or admin() and sends client packets with send. It then
 * acts through a player's interaction manager and reads back block states, block entities,
 * BillaState records and the player's last chat message. C2S_TOGGLE_BUILD flips build mode on each
 * send, so tests send it exactly as often as the state they need. Tests send C2S_TOGGLE_PLACEMENT
 * before they open an editor or set a slot.
 */
package at.billa.billamanager;

import static at.billa.billamanager.ModHarness.click;
import static at.billa.billamanager.ModHarness.lastMessage;
import static at.billa.billamanager.ModHarness.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.billa.billamanager.block.DepartmentSignBlock;
import at.billa.billamanager.block.HangingLightRailBlock;
import at.billa.billamanager.block.SupermarketShelfBlock;
import at.billa.billamanager.blockentity.DepartmentSignBlockEntity;
import at.billa.billamanager.blockentity.MiniBillaSignBlockEntity;
import at.billa.billamanager.blockentity.SupermarketShelfBlockEntity;
import at.billa.billamanager.client.MiniSignEditScreen;
import at.billa.billamanager.client.ShelfEditScreen;
import at.billa.billamanager.client.hud.CartHud;
import at.billa.billamanager.net.BillaPackets;
import java.util.Map;
import net.fabricmc.loader.StandInLauncher;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1533;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_342;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_7472;
import org.junit.jupiter.api.Test;

/**
 * Besides its own tests, this class supplies constants and helpers (UP, DOWN, at, place, set,
 * admin, the item ids) that MultiBlockRulesTest imports statically.
 */
public class FittingsTest {
    /**
     * Anchor position that most placements in these tests use; each multi-cell fitting's block
     * entity is read back from the anchor.
     */
    static final class_2338 O = new class_2338(0, 0, 0);
    static final class_2350 UP = class_2350.field_11036, DOWN = class_2350.field_11033, SOUTH = class_2350.field_11035;
    /**
     * The two interaction results the tests compare against; placements that are refused return
     * FAIL.
     */
    static final class_1269 OK = class_1269.field_5812, FAIL = class_1269.field_5814;
    /**
     * Registry ids that serve both as the item to hold and as the placed block.
     */
    static final String SHELF = "billamanager:supermarket_shelf", SIGN = "billamanager:dept_sign",
            RAIL = "billamanager:hanging_light_rail", MINI = "billamanager:mini_sign";

    /** The admin's client connected, with paper (1,20) and lime dye (2,50) priced, in build mode or not. */
    public static StandInLauncher admin(boolean build) {
        // The player named store_manager is the one these tests treat as the admin; players named
        // kunde or alice are refused where the admin succeeds.
        StandInLauncher game = ModHarness.boot("store_manager");
        // Sent only when asked for, because each send flips build mode.
        if (build) send(BillaPackets.C2S_TOGGLE_BUILD);
        // Prices go over the wire in cents as a VarInt: 120 is later shown to the customer as
        // "1,20 €".
        send(BillaPackets.C2S_SET_PRICE, "minecraft:paper", 120);
        send(BillaPackets.C2S_SET_PRICE, "minecraft:lime_dye", 250);
        return game;
    }

    /** Holds one of the item, looks along the yaw and right-clicks that face of the block. */
    public static class_1269 place(class_3222 player, String itemId, float yaw, class_2338 pos, class_2350 side) {
        // Replaces the main hand with a stack of one, so any earlier held item is gone.
        ModHarness.hold(player, itemId, 1);
        // Keeps the player's position and changes only yaw, with pitch 0. Placement orientation
        // follows yaw: 180 gives a shelf facing south, 270 gives a sign facing west, and 90 gives
        // a rail along X.
        class_243 p = player.method_19538();
        player.method_5808(p.field_1352, p.field_1351, p.field_1350, yaw, 0);
        // Clicks the centre of the given face via ModHarness.hit and hands back the result, so
        // callers can assert OK or FAIL.
        return player.interactionManager.interactBlock(class_1268.field_5808, ModHarness.hit(pos, side));
    }

    static class_2338 at(int x, int y, int z) {
        return new class_2338(x, y, z);
    }

    static void set(class_3218 world, class_2338 pos, class_2248 block) {
        // Flag 3 both updates neighbours and sends the change to clients, so a multi-cell fitting
        // sees the new block as it would in play.
        world.method_8652(pos, block.method_9564(), 3);
    }

    static boolean isAir(class_3218 world, int x, int y, int z) {
        return world.method_8320(at(x, y, z)).method_26215();
    }

    /** Clicks row i of a shelf or mini-sign editor's product list, which starts 28 px below its search field. */
    static void pickRow(class_437 screen, int i) {
        var search = ModHarness.widget(screen, "Suche");
        screen.method_25402(search.getX() + 10, search.getY() + 37 + 18 * i, 0);
    }

    static void useEmptyHanded(class_3222 player, class_2338 pos) {
        // The hand is emptied first so the click opens the fitting's editor rather than placing
        // the held item.
        player.setMainHandStack(class_1799.field_8037);
        ModHarness.use(player, pos);
        class_310.method_1551().tick(); // an editor opens on the client's next frame
    }

    @Test
    void placingFittingsIsForTheAdminInBuildMode() {
        StandInLauncher game = ModHarness.boot("store_manager");
        class_3222 admin = game.player, customer = game.server.addPlayer("kunde");
        class_3218 world = game.server.getOverworld();
        // These five fittings need build mode; the mini sign is tried separately because it does
        // not.
        String[] ids = {SHELF, "billamanager:cash_register", "billamanager:self_checkout", SIGN, RAIL};
        // Positions are 6 blocks apart along x, so the wider fittings never overlap one another's
        // cells.
        for (int i = 0; i < ids.length; i++) {
            // The customer is refused in every case; the admin is also refused here because build
            // mode is still off, and is told why.
            assertEquals(FAIL, place(customer, ids[i], 180, at(i * 6, 0, 0), UP));
            assertEquals(FAIL, place(admin, ids[i], 180, at(i * 6, 0, 0), UP));
            assertTrue(lastMessage(admin).endsWith(" platzieren nur im Filialbau-Modus."), ids[i]);
        }
        // The mini sign is the exception: outside build mode the admin may place it but the
        // customer still may not.
        assertEquals(FAIL, place(customer, MINI, 180, at(0, 0, 9), UP));
        assertEquals(OK, place(admin, MINI, 180, at(0, 0, 9), UP));
        assertSame(BillaManagerMod.MINI_SIGN, world.method_8320(at(0, 0, 9)).method_26204());

        // Build mode goes on here. The block set at (24, 2, 0) is the ceiling for the rail, whose
        // slot is i = 4 at x = 24.
        send(BillaPackets.C2S_TOGGLE_BUILD);
        set(world, at(24, 2, 0), class_2246.field_10085);
        for (int i = 0; i < ids.length; i++) {
            class_2338 pos = at(i * 6, 0, 0);
            // the light rail hangs from the underside of the block two above
            assertEquals(OK, ids[i].equals(RAIL) ? place(admin, RAIL, 180, pos.method_10086(2), DOWN) : place(admin, ids[i], 180, pos, UP));
            // Checks the placed block by comparing its item with the one held, so the right
            // fitting landed at the clicked cell.
            assertSame(ModHarness.item(ids[i]), world.method_8320(pos).method_26204().asItem(), ids[i]);
        }
    }

    @Test
    void shelfFillsSixCellsAndItsEditorSetsTheSlots() {
        StandInLauncher game = admin(true);
        class_3218 world = game.server.getOverworld();
        // Occupies each of the five non-anchor cells in turn with x = -(i%3), y = i/3, so i = 1..5
        // gives (-1,0), (-2,0), (0,1), (-1,1), (-2,1). Placement must fail for each, and the
        // blocker is removed again before the next round.
        for (int i = 1; i < 6; i++) {
            set(world, at(-(i % 3), i / 3, 0), class_2246.field_10085);
            assertEquals(FAIL, place(game.player, SHELF, 180, O, UP), "cell " + i + " taken");
            world.method_22352(at(-(i % 3), i / 3, 0), false);
        }
        // Looking north: the shelf faces south and its right is west.
        assertEquals(OK, place(game.player, SHELF, 180, O, UP));
        // PART ordinals follow the same layout formula: ordinal 0 is the anchor, 1 and 2 run west,
        // and 3 to 5 are the row above, all facing SOUTH.
        for (SupermarketShelfBlock.Part part : SupermarketShelfBlock.Part.values()) {
            int i = part.ordinal();
            class_2680 cell = world.method_8320(at(-(i % 3), i / 3, 0));
            assertEquals(part + " " + SOUTH, cell.method_11654(SupermarketShelfBlock.PART) + " " + cell.method_11654(SupermarketShelfBlock.FACING));
            // Only the anchor cell carries a block entity; every other cell reads null.
            assertEquals(i == 0, world.method_8321(at(-(i % 3), i / 3, 0)) != null, part.name());
        }

        send(BillaPackets.C2S_TOGGLE_PLACEMENT);
        // Uses the top-left cell, ordinal 5, to show that any cell opens the editor for the whole
        // shelf whose data sits at the anchor O.
        useEmptyHanded(game.player, at(-2, 1, 0));
        class_437 screen = ModHarness.screen();
        assertInstanceOf(ShelfEditScreen.class, screen);
        // "Mitte" selects slot 1 and row 1 of the list is paper in this setup, so slot 1 becomes
        // minecraft:paper.
        click(screen, "Mitte");
        pickRow(screen, 1);
        SupermarketShelfBlockEntity shelf = (SupermarketShelfBlockEntity) world.method_8321(O);
        assertEquals("minecraft:paper", shelf.slot(1));
        assertEquals("Regal-Fach gesetzt: mitte", lastMessage(game.player));
        // "Leeren" clears the selected slot to an empty string rather than null.
        click(screen, "Leeren");
        assertEquals("", shelf.slot(1));
        // Sets slot 0 straight through the packet. Emerald has no price, so the server refuses it
        // and the slot stays empty.
        send(BillaPackets.C2S_SET_SHELF_SLOT, O, 0, "minecraft:emerald");
        assertTrue(lastMessage(game.player).startsWith("Dieses Produkt hat noch keinen Preis. "));
        assertEquals("", shelf.slot(0));

        // Breaking one middle cell must remove all six cells.
        assertTrue(game.player.interactionManager.attackBlock(at(-1, 1, 0), SOUTH));
        for (int i = 0; i < 6; i++) assertTrue(isAir(world, -(i % 3), i / 3, 0));
    }

    @Test
    void customerInTheShopAddsTheClickedShelfRowToTheCart() {
        StandInLauncher game = admin(true);
        place(game.player, SHELF, 180, O, UP);
        send(BillaPackets.C2S_TOGGLE_PLACEMENT);
        // Slot 0 holds paper and slot 1 holds lime dye, so the row the customer clicks decides
        // which product lands in the cart.
        send(BillaPackets.C2S_SET_SHELF_SLOT, O, 0, "minecraft:paper");
        send(BillaPackets.C2S_SET_SHELF_SLOT, O, 1, "minecraft:lime_dye");
        // Shop corners span x and z from -8 to 8, so the customer standing at (-0.5, 2.5) counts
        // as in the shop.
        send(BillaPackets.C2S_SET_SHOP_CORNER_A, at(-8, 0, -8));
        send(BillaPackets.C2S_SET_SHOP_CORNER_B, at(8, 0, 8));
        class_3222 customer = game.server.addPlayer("kunde");
        customer.method_5808(-0.5, 0, 2.5, 180, 0);

        // The hit lies on the south face of the upper cell (-1, 1, 0) at height 1.3, which is the
        // row holding paper.
        class_3965 topRow = new class_3965(new class_243(-0.5, 1.3, 0.94), SOUTH, at(-1, 1, 0), false);
        assertEquals(OK, customer.interactionManager.interactBlock(class_1268.field_5808, topRow));
        assertEquals("paper (1,20 €) in Warenkorb hinzugefügt", lastMessage(customer));
        // Looking down at the middle row, a left-click adds its product and breaks nothing.
        customer.method_5808(-0.5, 0, 2.5, 180, 26);
        // Returns false because nothing is broken, yet the lime dye from the middle row is still
        // added.
        assertFalse(customer.interactionManager.attackBlock(at(-1, 0, 0), SOUTH));
        assertEquals(Map.of("minecraft:paper", 1, "minecraft:lime_dye", 1), BillaManagerMod.cart(customer).items());
    }

    @Test
    void miniSignEditorSetsEachSideOnTheSignAndInTheRecord() {
        StandInLauncher game = admin(false);
        class_3218 world = game.server.getOverworld();
        set(world, at(0, 0, 1), class_2246.field_10161);
        assertEquals(OK, place(game.player, MINI, 180, at(0, 0, 1), class_2350.field_11043));
        send(BillaPackets.C2S_TOGGLE_PLACEMENT);
        useEmptyHanded(game.player, O);
        class_437 screen = ModHarness.screen();
        assertInstanceOf(MiniSignEditScreen.class, screen);
        // The back side gets row 1, paper, and the front side gets row 0, lime dye.
        click(screen, "Rückseite");
        pickRow(screen, 1);
        click(screen, "Vorderseite");
        pickRow(screen, 0);
        MiniBillaSignBlockEntity sign = (MiniBillaSignBlockEntity) world.method_8321(O);
        // The sign's data lives twice, on the block entity and as a record in BillaState; both are
        // checked to agree.
        BillaState.MiniSignData record = BillaState.get(world).miniSignAt(O);
        assertEquals("minecraft:lime_dye|minecraft:paper", sign.frontProductId() + "|" + sign.backProductId());
        assertEquals("minecraft:lime_dye|minecraft:paper", record.front + "|" + record.back);
        // "Leeren" acts on the side last selected, the front, and clears both copies.
        click(screen, "Leeren");
        assertEquals("", sign.frontProductId());
        assertEquals("", BillaState.get(world).miniSignAt(O).front);

        // Key code 256 is GLFW's Escape and closes the editor. The server request then reopens it
        // on the next client tick.
        screen.method_25404(256, 0, 0);
        send(BillaPackets.C2S_REQUEST_MINISIGN_EDIT, O);
        game.client.tick();
        assertInstanceOf(MiniSignEditScreen.class, ModHarness.screen());
    }

    @Test
    void leftClickOutsideBuildModeKeepsTheMiniSignAndResendsIt() {
        StandInLauncher game = admin(false);
        class_3218 world = game.server.getOverworld();
        place(game.player, MINI, 0, O, UP);
        send(BillaPackets.C2S_TOGGLE_PLACEMENT);
        send(BillaPackets.C2S_SET_MINISIGN_PRODUCT, O, 0, "minecraft:paper");
        MiniBillaSignBlockEntity sign = (MiniBillaSignBlockEntity) world.method_8321(O);
        // Reads an empty tag into the sign before anyone left-clicks it.
        sign.method_11014(new class_2487()); // the chunk comes back with an older copy of the sign
        class_3222 customer = game.server.addPlayer("kunde");

        // A customer's left-click does not break the sign, and its front product stays paper.
        assertFalse(customer.interactionManager.attackBlock(O, UP));
        assertEquals("minecraft:paper", sign.frontProductId());
        // Over ten server ticks the customer receives eight block-entity update packets for O.
        for (int i = 0; i < 10; i++) game.server.tick();
        assertEquals(8, customer.field_13987.sentPackets.stream().filter(p -> p instanceof class_2622 u && u.getPos().equals(O)).count());
        // Outside build mode even the admin's left-click keeps the sign, and the block entity is
        // the very same instance.
        assertFalse(game.player.interactionManager.attackBlock(O, UP));
        assertSame(sign, world.method_8321(O));

        send(BillaPackets.C2S_TOGGLE_BUILD);
        // In build mode the admin's left-click breaks it and also drops its BillaState record.
        assertTrue(game.player.interactionManager.attackBlock(O, UP));
        assertNull(BillaState.get(world).miniSignAt(O));
    }

    @Test
    void departmentSignFillsSixCellsAndSavesItsText() {
        StandInLauncher game = admin(true);
        class_3218 world = game.server.getOverworld();
        // Looking east: the sign faces west and its right is north.
        assertEquals(OK, place(game.player, SIGN, 270, O, UP));
        for (DepartmentSignBlock.Part part : DepartmentSignBlock.Part.values()) {
            int i = part.ordinal();
            // Cells sit at (0, i/2, -(i%2)): two wide and three tall. For example, ordinal 5 is
            // (0, 2, -1).
            class_2680 cell = world.method_8320(at(0, i / 2, -(i % 2)));
            assertEquals(part + " " + class_2350.field_11039, cell.method_11654(DepartmentSignBlock.PART) + " " + cell.method_11654(DepartmentSignBlock.FACING));
        }

        send(BillaPackets.C2S_TOGGLE_PLACEMENT);
        // Opens the editor from the top cell, ordinal 5, while the text is stored on the anchor's
        // block entity.
        useEmptyHanded(game.player, at(0, 2, -1));
        ModHarness.type(ModHarness.screen(), "Abteilung", "Obst & Gemüse");
        click(ModHarness.screen(), "Speichern");
        // "Speichern" both saves and closes the screen.
        assertNull(ModHarness.screen());
        assertEquals("Obst & Gemüse", ((DepartmentSignBlockEntity) world.method_8321(O)).text());
        // Reopening from a different cell shows the saved text in the "Abteilung" field.
        useEmptyHanded(game.player, at(0, 1, 0));
        assertEquals("Obst & Gemüse", ((class_342) ModHarness.widget(ModHarness.screen(), "Abteilung")).method_1882());

        // Breaking one cell clears all six.
        assertTrue(game.player.interactionManager.attackBlock(at(0, 1, -1), UP));
        for (int i = 0; i < 6; i++) assertTrue(isAir(world, 0, i / 2, -(i % 2)));
    }

    /**
     * Returns the serialized AXIS, PART and HANG values of the rail cell at (x, y, 0), joined by
     * spaces, for example "x top short".
     */
    static String rail(class_3218 world, int x, int y) {
        class_2680 s = world.method_8320(at(x, y, 0));
        return s.method_11654(HangingLightRailBlock.AXIS).method_15434() + " " + s.method_11654(HangingLightRailBlock.PART).method_15434()
                + " " + s.method_11654(HangingLightRailBlock.HANG).method_15434();
    }

    @Test
    void lightRailHangsFromACeilingAndBreaksWhole() {
        StandInLauncher game = admin(true);
        class_3218 world = game.server.getOverworld();
        class_3222 admin = game.player;
        // Ceiling blocks at y 3 for x = 0, 1, 4 and 8. The block at (8,1,0) fills the space a rail
        // under (8,3,0) would need.
        for (class_2338 pos : new class_2338[] {at(0, 3, 0), at(1, 3, 0), at(4, 3, 0), at(8, 3, 0), at(8, 1, 0)}) set(world, pos, class_2246.field_10085);

        // Looking west gives a rail along X.
        assertEquals(OK, place(admin, RAIL, 90, at(0, 3, 0), DOWN));
        assertEquals("x top short", rail(world, 0, 2));
        assertEquals("x bottom short", rail(world, 0, 1));
        // Next to a rail, sneaking and looking south still copy the neighbour's AXIS and HANG.
        admin.setSneaking(true);
        place(admin, RAIL, 0, at(1, 3, 0), DOWN);
        assertEquals("x top short", rail(world, 1, 2));
        // With no rail beside x = 4, the same yaw 0 and sneaking give a z axis and a long hang.
        place(admin, RAIL, 0, at(4, 3, 0), DOWN);
        assertEquals("z top long", rail(world, 4, 2));
        // No ceiling, or no room below: refused.
        assertEquals(FAIL, place(admin, RAIL, 0, at(12, 2, 0), DOWN));
        // The ceiling exists, but (8,1,0) is taken, so the rail is refused and no half is left at
        // y 2.
        assertEquals(FAIL, place(admin, RAIL, 0, at(8, 3, 0), DOWN));
        assertTrue(isAir(world, 8, 2, 0));

        // Breaking either half removes the other one too.
        assertTrue(admin.interactionManager.attackBlock(at(0, 1, 0), UP));
        assertTrue(isAir(world, 0, 2, 0));
        assertTrue(admin.interactionManager.attackBlock(at(1, 2, 0), UP));
        assertTrue(isAir(world, 1, 1, 0));
    }

    static void command(class_3222 player, String line) {
        // Runs the line as a chat command from that player's network handler, as if typed without
        // the slash.
        player.field_13987.onCommandExecution(new class_7472(line));
    }

    @Test
    void productDisplaysAddTheirProductToTheCart() {
        // Booting as kunde makes the in-process client the customer, so CartHud later shows the
        // customer's cart.
        StandInLauncher game = ModHarness.boot("kunde");
        class_3222 customer = game.player, admin = game.server.addPlayer("store_manager");
        class_3218 world = game.server.getOverworld();
        command(admin, "billa placement");
        ModHarness.hold(admin, "minecraft:paper", 1);
        // With the command, the price is given in euros: 2 is shown later as "2,00 €".
        command(admin, "billa price 2");
        set(world, O, class_2246.field_10161);

        // Clicking the north face of the block at O hangs the frame in front of that face, at (0,
        // 0, -1).
        admin.interactionManager.interactBlock(class_1268.field_5808, ModHarness.hit(O, class_2350.field_11043));
        assertEquals("Produkt-Display platziert für minecraft:paper", lastMessage(admin));
        ModHarness.hold(admin, "minecraft:lime_dye", 1);
        // Lime dye has no price yet, so a second display is refused and only one frame exists.
        admin.interactionManager.interactBlock(class_1268.field_5808, ModHarness.hit(O, UP));
        assertTrue(lastMessage(admin).startsWith("Dieses Produkt hat noch keinen Preis. "));
        var frames = world.allEntities().stream().filter(e -> e instanceof class_1533).toList();
        class_1533 frame = (class_1533) frames.get(0);
        assertEquals(1, frames.size());
        assertTrue(frame.isInvisible() && frame.isSilent() && frame.isInvulnerable());
        assertSame(ModHarness.item("minecraft:paper"), frame.getHeldItemStack().method_7909());
        assertEquals(at(0, 0, -1), frame.method_24515()); // on the clicked face, not inside the block
        // Display records are keyed by the frame's UUID.
        assertEquals("minecraft:paper", BillaState.get(world).productForDisplay(frame.method_5667()));

        // Using and attacking the frame each add one paper, so the cart shows 2.
        customer.interactionManager.interactEntity(frame, class_1268.field_5808);
        customer.interactionManager.attackEntity(frame);
        assertEquals("paper (2,00 €) in Warenkorb hinzugefügt", lastMessage(customer));
        assertEquals(Map.of("minecraft:paper", 2), CartHud.cartView());

        // A frame spawned directly, not through the mod, has no product until the admin uses it.
        class_1533 hung = new class_1533(world, at(2, 0, -1), class_2350.field_11043);
        world.method_8649(hung);
        // Lime dye gets a price first; otherwise registering it would be refused as above.
        command(admin, "billa price 1");
        admin.interactionManager.interactEntity(hung, class_1268.field_5808);
        assertEquals("minecraft:lime_dye", BillaState.get(world).productForDisplay(hung.method_5667()));
        // Using the frame with an empty hand unregisters it.
        admin.setMainHandStack(class_1799.field_8037);
        admin.interactionManager.interactEntity(hung, class_1268.field_5808);
        assertEquals("Produkt-Display entfernt.", lastMessage(admin));
        assertNull(BillaState.get(world).productForDisplay(hung.method_5667()));
    }
}
