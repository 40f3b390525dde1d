/*
 * Drives a booted game through its shop and cart packets and checks what the client shows: the HUD
 * lines, the client's cart view and the cart screen. The static helpers build each scene. inShop
 * sends the two shop corners, places the player inside them and runs one server tick. leaveShop
 * places the player outside and ticks again. hud renders into a fresh class_332 and returns its
 * texts, and pressCartKey presses the cart key and ticks the client. Each test begins with its own
 * inShop call.
 */
package at.billa.billamanager.client;

import static at.billa.billamanager.CheckoutTest.buy;
import static at.billa.billamanager.CheckoutTest.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.billa.billamanager.BillaManagerMod;
import at.billa.billamanager.BillaState;
import at.billa.billamanager.ModHarness;
import at.billa.billamanager.client.hud.CartHud;
import at.billa.billamanager.net.BillaPackets;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.loader.StandInLauncher;
import net.minecraft.class_2338;
import net.minecraft.class_332;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;

class CartClientTest {
    /** Boots with a shop region around the origin and the admin standing in it, seen in by one server tick. */
    static StandInLauncher inShop() {
        StandInLauncher game = ModHarness.boot("store_manager");
        send(BillaPackets.C2S_SET_SHOP_CORNER_A, new class_2338(-5, 0, -5));
        send(BillaPackets.C2S_SET_SHOP_CORNER_B, new class_2338(5, 0, 5));
        game.player.method_5808(0.5, 0, 0.5, 0, 0);
        game.server.tick();
        return game;
    }

    static void leaveShop(StandInLauncher game) {
        // x 20.5 lies outside the corners' x range of -5..5, and the tick that follows lets the
        // server notice that the player has left.
        game.player.method_5808(20.5, 0, 0.5, 0, 0);
        game.server.tick();
    }

    static List<String> hud(StandInLauncher game) {
        // A new context per call, so the returned texts are only those of this render.
        class_332 ctx = new class_332();
        game.client.renderHud(ctx);
        return ctx.texts;
    }

    /** Presses the cart key (O) and lets the client tick; returns the screen then open. */
    static class_437 pressCartKey(StandInLauncher game) {
        // orElseThrow fails the test if no binding with that translation key was registered; the
        // client tick after the press gives the mod its chance to handle it.
        KeyBindingHelper.registered().stream().filter(k -> k.getTranslationKey().equals("key.billamanager.open_cart")).findFirst().orElseThrow().press();
        game.client.tick();
        // Null when no screen was opened, as happens outside the shop.
        return ModHarness.screen();
    }

    @Test
    void cartChangesReachTheHudWhichShowsInTheShopOrWithAFullCart() {
        StandInLauncher game = inShop();
        assertTrue(CartHud.isInShop());
        // Inside the shop the heading and a zero sum show even while the cart is empty.
        assertEquals(List.of("Warenkorb", "Summe (gerundet): 0 €"), hud(game));

        BillaState.get(game.player.method_51469()).setCustomName("minecraft:paper", "Papier");
        // A price of 250 prints as 2,50 €, so two items sum to 5,00 and the rounded sum prints as
        // 5 €.
        buy(game.player, "minecraft:paper", 250, 2);
        assertEquals(Map.of("minecraft:paper", 2), CartHud.cartView());
        assertEquals(List.of("Warenkorb", "2x Papier (2,50 €)", "Summe (gerundet): 5 €"), hud(game));

        // The cart is emptied before leaving, so the HUD outside the shop is blank; a later
        // purchase brings it back there.
        send(BillaPackets.C2S_CLEAR_CART, null);
        leaveShop(game);
        assertFalse(CartHud.isInShop());
        assertEquals(List.of(), hud(game));
        buy(game.player, "minecraft:paper", 250, 1);
        // The rounded sum of a single 2,50 prints as 3 €, not 2 €.
        assertEquals(List.of("Warenkorb", "1x Papier (2,50 €)", "Summe (gerundet): 3 €"), hud(game));
        buy(game.player, "minecraft:polished_blackstone_pressure_plate", 100, 1); // its fallback name has 34 characters
        // With no custom name set, the item's path is shown whole, even at 34 characters.
        assertTrue(hud(game).contains("1x polished_blackstone_pressure_plate (1,00 €)"));
    }

    /**
     * Every button click must close the screen and reach both the server cart and the client's
     * cart view. Here -1 takes one paper off two, and Leeren empties the cart and sends a chat
     * message. Outside the shop the key opens nothing.
     */
    @Test
    void cartKeyOpensTheCartScreenInTheShopWhoseButtonsChangeTheCart() {
        StandInLauncher game = inShop();
        buy(game.player, "minecraft:paper", 250, 2);
        ModHarness.click(assertInstanceOf(CartScreen.class, pressCartKey(game)), "-1");
        assertNull(ModHarness.screen());
        assertEquals(Map.of("minecraft:paper", 1), BillaManagerMod.cart(game.player).items());
        assertEquals(Map.of("minecraft:paper", 1), CartHud.cartView());

        ModHarness.click(assertInstanceOf(CartScreen.class, pressCartKey(game)), "Leeren");
        assertNull(ModHarness.screen());
        assertEquals("Warenkorb geleert.", ModHarness.lastMessage(game.player));
        assertTrue(BillaManagerMod.cart(game.player).isEmpty() && CartHud.cartView().isEmpty());

        leaveShop(game);
        assertNull(pressCartKey(game));
    }
}
