/*
 * Drives the store's admin tools end to end through a booted game: opening the manager by using a
 * pumpkin, the client admin screen's product tab, the mode and cart buttons, the objects screen
 * that hands out building items, the price command and the server-side chest menu. Each test boots
 * a fresh game with one player name, and the tests expect store_manager to get the tools while
 * other players are refused. Helpers write prices into BillaState before the screen opens, render
 * the screen once to read back its texts, and click or type into widgets found by their labels.
 */
package at.billa.billamanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.billa.billamanager.client.AdminScreen;
import at.billa.billamanager.client.AdminState;
import at.billa.billamanager.client.ClientModes;
import at.billa.billamanager.client.GiveItemsScreen;
import at.billa.billamanager.screen.BillaManagerScreenHandler;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import net.fabricmc.loader.StandInLauncher;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7472;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class AdminTest {
    /**
     * Spot where the tests place the block they use to open the manager; the reopening test reuses
     * it for a different block.
     */
    private static final class_2338 PUMPKIN = new class_2338(2, 0, 0);

    /** Boots as the player, prices the products (id, cents, ...) on the server and right-clicks a carved pumpkin. */
    private static StandInLauncher openManager(String name, Object... products) {
        StandInLauncher game = ModHarness.boot(name);
        BillaState state = BillaState.get(game.server.getOverworld());
        // products alternates id and cents, so it is read in pairs; an odd-length list fails at i
        // + 1 and wrong types fail the casts. Example: ("minecraft:paper", 250) prices paper at
        // 250 cents.
        for (int i = 0; i < products.length; i += 2) state.setPrice((String) products[i], (Integer) products[i + 1]);
        game.server.getOverworld().method_8652(PUMPKIN, class_2246.field_10147.method_9564(), 3);
        ModHarness.use(game.player, PUMPKIN);
        game.client.tick(); // the screen opens on the client's next frame
        return game;
    }

    private static BillaState state(StandInLauncher game) {
        // Looked up again on each call, so assertions read the overworld's state as the screen's
        // actions left it.
        return BillaState.get(game.server.getOverworld());
    }

    /** The texts the screen draws now. */
    private static List<String> drawn(class_437 screen) {
        // A fresh context per call holds only the texts of this one render at mouse 0,0.
        class_332 ctx = new class_332();
        screen.method_25394(ctx, 0, 0, 0f);
        return ctx.texts;
    }

    /** Clicks the list row (0 = first visible); the list sits 50 px under the search field. */
    private static void clickRow(class_437 screen, int row) {
        class_339 search = ModHarness.widget(screen, "Suche");
        // y = search top + 50 (list offset) + 9 (half the 18 px row step) + row * 18, and x is 5
        // px in from the field's left edge. Example: with the field at y 20, row 0 is clicked at y
        // 79 and row 1 at y 97.
        screen.method_25402(search.getX() + 5, search.getY() + 50 + 9 + row * 18, 0);
    }

    /** Clears the field with Backspace, then types the text. */
    private static void retype(class_437 screen, String field, String text) {
        ModHarness.click(screen, field);
        // Sixteen Backspaces clear any text of up to 16 characters, enough for prefilled prices
        // such as 1,00.
        for (int i = 0; i < 16; i++) screen.method_25404(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
        ModHarness.type(screen, field, text);
    }

    @Test
    void managerRightClickOpensTheAdminScreenWithTheServersPricesAndModes() {
        // Set to true first, so the assert below shows that opening the screen switches the
        // client's placement mode off to match the server.
        ClientModes.placementMode = true;
        StandInLauncher game = openManager("store_manager", "minecraft:paper", 250);

        class_437 screen = ModHarness.screen();
        assertInstanceOf(AdminScreen.class, screen);
        ModHarness.widget(screen, "Speichern"); // only the Produkte tab shows it
        // The 250 cents priced on the server have reached the client's AdminState before the
        // screen is shown.
        assertEquals(250, AdminState.priceOf("minecraft:paper"));
        assertFalse(ClientModes.placementMode);

        // Closing the screen first means the second use must open a new one.
        game.client.method_1507(null);
        // Set while the screen is closed, so the assert below shows that each opening brings the
        // server's current names.
        state(game).setCustomName("minecraft:paper", "Papier");
        // Replaces the pumpkin with another block at the same spot; the manager still opens from
        // it.
        game.server.getOverworld().method_8652(PUMPKIN, class_2246.field_10009.method_9564(), 3);
        ModHarness.use(game.player, PUMPKIN);
        game.client.tick();
        assertInstanceOf(AdminScreen.class, ModHarness.screen());
        assertEquals("Papier", AdminState.nameOf("minecraft:paper"));
    }

    @Test
    void otherPlayersGetPassAndAClientWithoutTheModGetsTheChestMenu() {
        StandInLauncher game = openManager("alice");
        // A player who is not the manager gets a pass, and neither a client screen nor a server
        // menu opens.
        assertEquals(class_1269.field_5811, ModHarness.use(game.player, PUMPKIN));
        assertNull(ModHarness.screen());
        assertNull(game.player.currentScreenHandler);

        // A player added only on the server has no client with the mod, so the manager's use
        // succeeds and opens the chest-style menu instead.
        class_3222 manager = game.server.addPlayer("store_manager");
        assertEquals(class_1269.field_5812, ModHarness.use(manager, PUMPKIN));
        assertInstanceOf(BillaManagerScreenHandler.class, manager.currentScreenHandler);
    }

    @Test
    void productsTabFiltersSelectsSavesAndDeletes() {
        StandInLauncher game = openManager("store_manager", "minecraft:paper", 100, "minecraft:emerald", 200);
        class_437 screen = ModHarness.screen();
        // Rows show the item path without the minecraft: namespace.
        assertTrue(drawn(screen).containsAll(List.of("paper", "emerald")));
        // + lists further items (barrier among them) to pick a new product; Zurück returns to the
        // priced list.
        ModHarness.click(screen, "+");
        assertTrue(drawn(screen).contains("barrier"));
        ModHarness.click(screen, "Zurück");
        assertFalse(drawn(screen).contains("barrier"));

        // The filter pap leaves only paper, so row 0 is paper.
        ModHarness.type(screen, "Suche", "pap");
        assertFalse(drawn(screen).contains("emerald"));
        clickRow(screen, 0);
        // Selecting a row fills the price field: 100 cents appear as 1,00.
        assertEquals("1,00", ((class_342) ModHarness.widget(screen, "Preis")).method_1882());

        // The comma price 2,50 is saved as 250 cents; the list then shows the custom name and 2,50
        // €.
        retype(screen, "Preis", "2,50");
        ModHarness.type(screen, "Name", "Papier");
        ModHarness.click(screen, "Speichern");
        assertEquals(250, state(game).priceOf("minecraft:paper"));
        assertEquals("Papier", state(game).customNameOf("minecraft:paper"));
        assertTrue(drawn(screen).containsAll(List.of("Papier", "2,50 €")));

        // Löschen removes the price itself, so the product drops out of the list.
        ModHarness.click(screen, "Löschen");
        assertFalse(state(game).hasPrice("minecraft:paper"));
        assertFalse(drawn(screen).contains("Papier"));

        ModHarness.click(screen, "Suche");
        // Escape closes the screen even while the search field has focus.
        screen.method_25404(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertNull(ModHarness.screen());
    }

    @Test
    void saveOrDeleteWithoutASelectionOnlyHints() {
        StandInLauncher game = openManager("store_manager", "minecraft:paper", 100);
        class_437 screen = ModHarness.screen();
        // Counted before the clicks, so the last assert shows the hints came from the client and
        // never reached the server.
        int serverMessages = game.player.messages.size();

        ModHarness.click(screen, "Speichern");
        assertEquals("Bitte zuerst ein Produkt auswählen.", ModHarness.lastMessage(game.client.field_1724));
        // Cleared so the second check can only pass on a hint written by Löschen.
        game.client.field_1724.messages.clear();
        ModHarness.click(screen, "Löschen");
        assertEquals("Bitte zuerst ein Produkt auswählen.", ModHarness.lastMessage(game.client.field_1724));

        assertEquals(serverMessages, game.player.messages.size());
        assertEquals(100, state(game).priceOf("minecraft:paper"));
    }

    @Test
    void placementAndClearCartButtons() {
        StandInLauncher game = openManager("store_manager", "minecraft:paper", 100);
        // The cart is filled on the server directly, so the button below must empty the server's
        // cart.
        BillaManagerMod.cart(game.player).add("minecraft:paper", 2);

        // The toggle is answered by the server in chat; the client flag only follows after a tick.
        ModHarness.click(ModHarness.screen(), "Platziermodus");
        assertEquals("Platziermodus: AN", ModHarness.lastMessage(game.player));
        assertTrue(BillaManagerMod.placementMode(game.player));
        game.client.tick();
        assertTrue(ClientModes.placementMode);

        ModHarness.click(ModHarness.screen(), "Warenkorb leeren");
        assertTrue(BillaManagerMod.cart(game.player).isEmpty());
    }

    /**
     * Order matters: the objects test expects the stacks in inventory slots 0 to 4 in this click
     * order, matched by index to its ids and counts.
     */
    private static final List<String> GIVE_BUTTONS = List.of("Mini-Schilder x16", "Selbstkassa-Terminal", "Regal x8", "Abteilungs-Schild x4", "Lichtschiene x16");

    @Test
    void objectsScreenGivesTheAdminTheBuildingItems() {
        StandInLauncher game = openManager("store_manager");
        class_437 manager = ModHarness.screen();
        ModHarness.click(manager, "Objekte…");
        class_437 give = ModHarness.screen();
        assertInstanceOf(GiveItemsScreen.class, give);
        for (String label : GIVE_BUTTONS) ModHarness.click(give, label);

        // Example: the third click, Regal x8, must leave 8 supermarket_shelf in slot 2.
        class_1661 inv = game.player.method_31548();
        String[] ids = {"mini_sign", "self_checkout", "supermarket_shelf", "dept_sign", "hanging_light_rail"};
        int[] counts = {16, 1, 8, 4, 16};
        for (int i = 0; i < ids.length; i++) {
            class_1799 stack = inv.method_5438(i);
            assertTrue(stack.method_31574(ModHarness.item("billamanager:" + ids[i])), ids[i]);
            assertEquals(counts[i], stack.method_7947(), ids[i]);
        }
        ModHarness.click(give, "Zurück");
        // Zurück returns to the very screen instance that opened the objects screen.
        assertEquals(manager, ModHarness.screen());
    }

    @Test
    void objectRequestsFromOtherPlayersGiveNothing() {
        StandInLauncher game = ModHarness.boot("alice");
        // A player who cannot open the manager opens the objects screen directly with no parent,
        // so only the server can refuse the requests.
        game.client.method_1507(new GiveItemsScreen(null));
        for (String label : GIVE_BUTTONS) ModHarness.click(ModHarness.screen(), label);
        // Slots 0 to 40 must all stay empty after every button was pressed.
        for (int i = 0; i < 41; i++) assertTrue(game.player.method_31548().method_5438(i).method_7960());
    }

    @Test
    void billaPriceRegistersTheHeldItemInCents() {
        StandInLauncher game = ModHarness.boot("store_manager");
        ModHarness.hold(game.player, "minecraft:paper", 1);
        // The argument is whole euros: 3 becomes 300 cents, and the confirmation shows 3,00 €.
        game.player.field_13987.onCommandExecution(new class_7472("billa price 3"));
        assertEquals(300, state(game).priceOf("minecraft:paper"));
        assertEquals("Produkt registriert: minecraft:paper = 3,00 €", ModHarness.lastMessage(game.player));

        // With an empty main hand the command only answers with a hint.
        game.player.setMainHandStack(class_1799.field_8037);
        game.player.field_13987.onCommandExecution(new class_7472("billa price 4"));
        assertEquals("Halte ein Item in der Hand, um es als Produkt zu registrieren.", ModHarness.lastMessage(game.player));

        class_3222 alice = game.server.addPlayer("alice");
        ModHarness.hold(alice, "minecraft:emerald", 1);
        // The other player may not run the command, so the dispatcher throws and emerald stays
        // unpriced.
        assertThrows(CommandSyntaxException.class, () -> game.server.getCommandDispatcher().execute("billa price 5", new class_2168(alice)));
        assertFalse(state(game).hasPrice("minecraft:emerald"));
    }

    /** Picks up the stack in the handler slot and puts it into the other slot, as two clicks would. */
    private static void move(class_1703 menu, class_1657 player, int from, int to) {
        // The first PICKUP takes the whole stack onto the cursor and the second drops it into the
        // target slot.
        menu.method_7593(from, 0, class_1713.PICKUP, player);
        menu.method_7593(to, 0, class_1713.PICKUP, player);
    }

    @Test
    void chestMenuSavesPricesInCentsAndRunsItsButtons() {
        StandInLauncher game = ModHarness.boot("store_manager");
        class_3222 admin = game.player;
        // The factory's argument is the player the menu works for; the last test passes a
        // different opener.
        admin.method_17355(BillaManagerScreenHandler.factory(admin));
        class_1703 menu = admin.currentScreenHandler;
        admin.method_31548().method_5447(0, new class_1799(ModHarness.item("minecraft:paper"), 1));
        admin.method_31548().method_5447(1, new class_1799(ModHarness.item("minecraft:emerald"), 5));
        // Paper goes from handler slot 54 into slot 10 and the five emeralds from slot 55 into
        // slot 12.
        move(menu, admin, 54, 10);
        move(menu, admin, 55, 12);

        // Slot 14 saves the item in slot 10 at as many whole euros as emeralds lie in slot 12:
        // five emeralds give 500 cents.
        menu.method_7593(14, 0, class_1713.PICKUP, admin);
        assertEquals(500, state(game).priceOf("minecraft:paper"));
        assertEquals("Produkt gespeichert: minecraft:paper = 5 €", ModHarness.lastMessage(admin));

        // Slot 16 toggles placement mode.
        menu.method_7593(16, 0, class_1713.PICKUP, admin);
        assertTrue(BillaManagerMod.placementMode(admin));

        // Slots 19 and 20 take the admin's position as corners: (3,7) and (9,1) span x 3 to 9 and
        // z 1 to 7, so (6,20,4) is inside even at y 20 and x 2 is outside.
        admin.method_5808(3.5, 0, 7.5, 0f, 90f);
        menu.method_7593(19, 0, class_1713.PICKUP, admin);
        admin.method_5808(9.5, 0, 1.5, 0f, 90f);
        menu.method_7593(20, 0, class_1713.PICKUP, admin);
        assertTrue(state(game).hasShopRegion());
        assertTrue(state(game).isInsideShop(new class_2338(6, 20, 4)));
        assertFalse(state(game).isInsideShop(new class_2338(2, 0, 4)));

        // Slot 21 sets the checkout to the block the admin looks at (pitch 90, straight down):
        // with nothing below it only hints, and once a block stands at (9,-1,1) that block becomes
        // the checkout.
        menu.method_7593(21, 0, class_1713.PICKUP, admin);
        assertEquals("Kein Block im Blick.", ModHarness.lastMessage(admin));
        game.server.getOverworld().method_8652(new class_2338(9, -1, 1), class_2246.field_10360.method_9564(), 3);
        menu.method_7593(21, 0, class_1713.PICKUP, admin);
        assertEquals(new class_2338(9, -1, 1), state(game).checkoutPos());

        BillaManagerMod.cart(admin).add("minecraft:paper", 1);
        // Slot 23 empties the cart.
        menu.method_7593(23, 0, class_1713.PICKUP, admin);
        assertTrue(BillaManagerMod.cart(admin).isEmpty());

        // Closing the menu hands the product and the emeralds back.
        admin.closeHandledScreen();
        assertTrue(admin.method_31548().method_5438(0).method_31574(ModHarness.item("minecraft:paper")));
        assertEquals(5, admin.method_31548().method_5438(1).method_7947());
    }

    @Test
    void anotherPlayerCanNeitherClickNorKeepTheChestMenu() {
        StandInLauncher game = ModHarness.boot("store_manager");
        class_3222 alice = game.server.addPlayer("alice");
        alice.method_17355(BillaManagerScreenHandler.factory(game.player));
        class_1703 menu = alice.currentScreenHandler;

        // The other player holds a menu opened for store_manager: the click on slot 16 leaves the
        // owner's placement mode off, and the moved paper stays in that player's inventory.
        menu.method_7593(16, 0, class_1713.PICKUP, alice);
        assertFalse(BillaManagerMod.placementMode(game.player));
        alice.method_31548().method_5447(0, new class_1799(ModHarness.item("minecraft:paper"), 1));
        move(menu, alice, 54, 10);
        assertFalse(alice.method_31548().method_5438(0).method_7960());

        // A single server tick closes the menu for the player it was not opened for.
        game.server.tick();
        assertNull(alice.currentScreenHandler);
    }
}
