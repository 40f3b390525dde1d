/*
 * Exercises the checkout paths end to end: building a cash register and the parts it places around
 * itself, the cashier villager it keeps, paying at the register, at a self-checkout terminal
 * through its client screen, and at a checkout point set by packet. Helpers let the admin place
 * items in build mode, fill a cart at set prices, hand out emeralds, and read the inventory and
 * the receipt bundle's NBT as id-to-count maps. The tests expect payment to take emeralds for the
 * cart total rounded to whole euros and the paid cart to come back as a receipt bundle, with
 * whatever does not fit returned to the inventory.
 */
package at.billa.billamanager;

import static at.billa.billamanager.ModHarness.boot;
import static at.billa.billamanager.ModHarness.item;
import static at.billa.billamanager.ModHarness.lastMessage;
import static at.billa.billamanager.ModHarness.messages;
import static at.billa.billamanager.ModHarness.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.billa.billamanager.block.CashRegisterBeltBlock;
import at.billa.billamanager.block.CashRegisterBlock;
import at.billa.billamanager.block.SelfCheckoutTerminalBlock;
import at.billa.billamanager.client.SelfCheckoutScreen;
import at.billa.billamanager.client.hud.CartHud;
import at.billa.billamanager.net.BillaPackets;
import io.netty.buffer.Unpooled;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.StandInLauncher;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

public class CheckoutTest {
    static final class_2338 AT = new class_2338(0, 0, 0);

    /** Sends a client packet, optionally carrying a block position. */
    public static void send(class_2960 id, class_2338 pos) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        // Without a position the packet is sent empty, as for the build-mode toggle.
        if (pos != null) buf.method_10807(pos);
        ClientPlayNetworking.send(id, buf);
    }

    /** The admin, in build mode, places the item on the ground at pos from 3 blocks south, looking north. */
    static boolean build(StandInLauncher game, String itemId, class_2338 pos) {
        // Puts a block under pos so the item is placed by using that block's top; the player
        // stands at the column's centre 3 blocks south with yaw 180, facing north.
        game.server.getOverworld().method_8652(pos.method_10074(), class_2246.field_10360.method_9564(), 3);
        game.player.method_5808(pos.method_10263() + 0.5, 0, pos.method_10260() + 3.5, 180, 0);
        ModHarness.hold(game.player, itemId, 1);
        // Build mode is on only for this one use and switched off again, so later uses by the same
        // player count as a customer's.
        send(BillaPackets.C2S_TOGGLE_BUILD, null);
        use(game.player, pos.method_10074());
        send(BillaPackets.C2S_TOGGLE_BUILD, null);
        // True when the held item was used up, which shows the placement went through; a refused
        // placement leaves it in hand.
        return game.player.method_6047().method_7960();
    }

    public static void buy(class_3222 player, String itemId, int cents, int count) {
        BillaState billa = BillaState.get(player.method_51469());
        // The price is set before filling, and count adds that many single units one call at a
        // time.
        billa.setPrice(itemId, cents);
        for (int i = 0; i < count; i++) BillaManagerMod.addToCartAndSync(player, billa, itemId);
    }

    static void emeralds(class_3222 player, int slot, int count) {
        player.method_31548().method_5447(slot, new class_1799(item("minecraft:emerald"), count));
    }

    /** Counts of each item in the player's inventory, bundles left out. */
    static Map<String, Integer> inventory(class_3222 player) {
        Map<String, Integer> out = new HashMap<>();
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            // Receipt bundles are skipped, and stacks of one id in several slots are summed.
            if (!s.method_7960() && !s.method_31574(item("minecraft:bundle"))) out.merge(id(s), s.method_7947(), Integer::sum);
        }
        return out;
    }

    static String id(class_1799 stack) {
        return class_7923.field_41178.method_10221(stack.method_7909()).toString();
    }

    /** The NBT of the newest receipt bundle in the player's inventory. */
    static class_2487 receipt(class_3222 player) {
        class_2487 found = null;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 s = player.method_31548().method_5438(i);
            // Each bundle found overwrites the last, so the one in the highest slot wins; with
            // none the result is null.
            if (s.method_31574(item("minecraft:bundle"))) found = s.method_7969();
        }
        return found;
    }

    static Map<String, Integer> contents(class_2487 receipt) {
        Map<String, Integer> out = new HashMap<>();
        // The Items list holds compound tags (type 10), each decoded back into a stack.
        class_2499 items = receipt.method_10554("Items", 10);
        for (int i = 0; i < items.size(); i++) {
            class_1799 s = class_1799.method_7915(items.method_10602(i));
            out.merge(id(s), s.method_7947(), Integer::sum);
        }
        return out;
    }

    static List<class_1646> villagers(class_3218 world) {
        return world.allEntities().stream().filter(e -> e instanceof class_1646).map(e -> (class_1646) e).toList();
    }

    static void ticks(StandInLauncher game, int n) {
        for (int i = 0; i < n; i++) game.server.tick();
    }

    @Test
    void registerBuildsItsCheckoutAndIsTornDownWithIt() {
        StandInLauncher game = boot("store_manager");
        class_3218 world = game.server.getOverworld();
        class_2338 cashierSpot = new class_2338(1, 0, 1);
        world.method_8652(cashierSpot, class_2246.field_10360.method_9564(), 3);
        // A block at the cashier spot (1,0,1) blocks the register, so placement fails and AT stays
        // empty.
        assertFalse(build(game, "billamanager:cash_register", AT));
        assertTrue(world.method_8320(AT).method_26215());

        world.method_22352(cashierSpot, false);
        assertTrue(build(game, "billamanager:cash_register", AT));
        // The admin faces north and the register faces south, back toward them; the belts at z 1
        // and 2 share that facing, the counter sits at x 1 and another block goes on top.
        assertEquals(class_2350.field_11035, world.method_8320(AT).method_11654(CashRegisterBlock.FACING));
        for (class_2338 belt : List.of(new class_2338(0, 0, 1), new class_2338(0, 0, 2))) {
            class_2680 state = world.method_8320(belt);
            assertTrue(state.method_27852(BillaManagerMod.CASH_REGISTER_BELT));
            assertEquals(class_2350.field_11035, state.method_11654(CashRegisterBeltBlock.FACING));
        }
        assertTrue(world.method_8320(new class_2338(1, 0, 0)).method_27852(BillaManagerMod.CASH_REGISTER_COUNTER));
        assertTrue(world.method_8320(AT.method_10084()).method_27852(class_2246.field_10158));
        // Building clears the cashier spot that blocked the first try.
        assertTrue(world.method_8320(cashierSpot).method_26215());

        game.server.tick();
        // One server tick brings the cashier villager.
        assertEquals(1, villagers(world).size());
        // Breaking the register removes both belts, the counter, the block on top and the cashier.
        assertTrue(game.player.interactionManager.attackBlock(AT, class_2350.field_11036));
        for (class_2338 part : List.of(new class_2338(0, 0, 1), new class_2338(0, 0, 2), new class_2338(1, 0, 0), AT.method_10084())) {
            assertTrue(world.method_8320(part).method_26215(), part.method_23854());
        }
        assertTrue(villagers(world).isEmpty());

        assertTrue(build(game, "billamanager:cash_register", AT));
        class_2338 bar = new class_2338(-2, 0, 2);
        // A bar at (-2,0,2), broken, takes the register and its belt with it.
        world.method_8652(bar, BillaManagerMod.CASH_REGISTER_BAR.method_9564(), 3);
        game.player.interactionManager.attackBlock(bar, class_2350.field_11036);
        assertTrue(world.method_8320(AT).method_26215());
        assertTrue(world.method_8320(new class_2338(0, 0, 1)).method_26215());

        // With two registers in other columns of its square, the bar takes only one with it.
        class_2338 second = new class_2338(-4, 0, 0);
        assertTrue(build(game, "billamanager:cash_register", AT) && build(game, "billamanager:cash_register", second));
        world.method_8652(bar, BillaManagerMod.CASH_REGISTER_BAR.method_9564(), 3);
        game.player.interactionManager.attackBlock(bar, class_2350.field_11036);
        // Exactly one of the two registers remains.
        assertEquals(1, List.of(AT, second).stream().filter(p -> world.method_8320(p).method_27852(BillaManagerMod.CASH_REGISTER)).count());
    }

    @Test
    void registerKeepsOneCashierWhoGreetsAndAnnouncesTheTotal() {
        StandInLauncher game = boot("store_manager");
        class_3218 world = game.server.getOverworld();
        build(game, "billamanager:cash_register", AT);
        // A villager named Kassierer already standing on the cashier spot is kept, and no second
        // one spawns.
        class_1646 waiting = new class_1646(class_1299.field_6077, world);
        waiting.method_5665(class_2561.method_43470("Kassierer"));
        waiting.method_5808(1.5, 0, 1.5, 0, 0);
        world.method_8649(waiting);
        ticks(game, 2);
        assertEquals(List.of(waiting), villagers(world));

        // Once it is gone, the next tick spawns a replacement with the name and protections the
        // register keeps on it.
        waiting.method_31472();
        game.server.tick();
        class_1646 cashier = villagers(world).get(0);
        assertEquals(1, villagers(world).size());
        assertEquals("Kassierer", cashier.method_5797().getString());
        assertTrue(cashier.isInvulnerable() && cashier.isAiDisabled() && cashier.isSilent() && cashier.isPersistent() && cashier.isCustomNameVisible());

        // Standing at (-0.5, 0.5) beside the register triggers the greeting, and 39 more ticks
        // bring no repeat.
        game.player.method_5808(-0.5, 0, 0.5, 0, 0);
        game.server.tick();
        assertEquals("Kassierer: Hallo!", lastMessage(game.player));
        ticks(game, 39);
        assertEquals(1, messages(game.player).stream().filter("Kassierer: Hallo!"::equals).count());
        // After a 250 cent purchase the cashier names the rounded 3 €; it stays at one message 59
        // ticks later and the 60th tick repeats it.
        buy(game.player, "minecraft:paper", 250, 1);
        game.server.tick();
        String total = "Kassierer: Das macht 3 € – bitte am Terminal zahlen.";
        assertEquals(total, lastMessage(game.player));
        ticks(game, 59);
        assertEquals(1, messages(game.player).stream().filter(total::equals).count());
        game.server.tick();
        assertEquals(2, messages(game.player).stream().filter(total::equals).count());
    }

    @Test
    void payingAtTheRegisterChargesTheCartAndHandsOverTheReceipt() {
        StandInLauncher game = boot("store_manager");
        class_3222 player = game.player;
        build(game, "billamanager:cash_register", AT);
        use(player, AT);
        // With an empty cart the register only reports it.
        assertEquals("Warenkorb ist leer.", lastMessage(player));

        buy(player, "minecraft:paper", 250, 2);
        emeralds(player, 3, 4);
        // Using the block on top pays too: 2 x 250 = 500 cents is 5 emeralds, so 4 are refused and
        // none are taken.
        use(player, AT.method_10084());
        assertEquals("Nicht genug minecraft:emerald (4/5).", lastMessage(player));
        assertEquals(Map.of("minecraft:emerald", 4), inventory(player));

        // Emeralds from two slots are summed: 4 + 2 = 6, 5 are taken and 1 stays.
        emeralds(player, 7, 2);
        use(player, AT);
        assertEquals(Map.of("minecraft:emerald", 1), inventory(player));
        class_2487 receipt = receipt(player);
        // The receipt keeps the exact 500 cents, the rounded 5 €, 1 distinct product and 2 items,
        // and holds both paper.
        assertTrue(receipt.method_10562("display").method_10558("Name").contains("Billa Einkauf"));
        assertEquals(3, receipt.method_10562("display").method_10554("Lore", 8).size());
        assertEquals(500, receipt.method_10550("billa_total_cents"));
        assertEquals(5, receipt.method_10550("billa_total_rounded"));
        assertEquals(1, receipt.method_10550("billa_distinct"));
        assertEquals(2, receipt.method_10550("billa_items"));
        assertEquals(Map.of("minecraft:paper", 2), contents(receipt));
        assertTrue(BillaManagerMod.cart(player).isEmpty());
        assertTrue(CartHud.cartView().isEmpty());
        List<String> chat = messages(player);
        // The thank-you message comes just before the paid line.
        assertTrue(chat.get(chat.size() - 2).startsWith("Billa dankt!"));
        assertEquals("Bezahlt (gerundet): 5 €.", lastMessage(player));
    }

    @Test
    void registerChargesNothingOutsideTheShopOrForTheAdminInBuildMode() {
        StandInLauncher game = boot("store_manager");
        class_3222 player = game.player;
        build(game, "billamanager:cash_register", AT);
        buy(player, "minecraft:paper", 300, 1);
        emeralds(player, 0, 5);
        // The shop region is moved to 40..50, so the register outside it charges nothing.
        send(BillaPackets.C2S_SET_SHOP_CORNER_A, new class_2338(40, 0, 40));
        send(BillaPackets.C2S_SET_SHOP_CORNER_B, new class_2338(50, 0, 50));
        use(player, AT);
        use(player, AT.method_10084());

        // Moving corner A to -5,-5 puts the register back inside, but the admin in build mode is
        // not charged either, so emeralds and cart stay.
        send(BillaPackets.C2S_SET_SHOP_CORNER_A, new class_2338(-5, 0, -5));
        send(BillaPackets.C2S_TOGGLE_BUILD, null);
        use(player, AT);
        use(player, AT.method_10084());
        assertEquals(Map.of("minecraft:emerald", 5), inventory(player));
        assertFalse(BillaManagerMod.cart(player).isEmpty());
    }

    @Test
    void selfCheckoutStandsTwoTallAndPaysThroughItsScreen() {
        StandInLauncher game = boot("store_manager");
        class_3218 world = game.server.getOverworld();
        // A block above AT leaves no room for the upper half, so placement fails.
        world.method_8652(AT.method_10084(), class_2246.field_10360.method_9564(), 3);
        assertFalse(build(game, "billamanager:self_checkout", AT));
        world.method_22352(AT.method_10084(), false);
        assertTrue(build(game, "billamanager:self_checkout", AT));
        assertEquals(class_2756.field_12607, world.method_8320(AT).method_11654(SelfCheckoutTerminalBlock.HALF));
        assertEquals(class_2756.field_12609, world.method_8320(AT.method_10084()).method_11654(SelfCheckoutTerminalBlock.HALF));

        game.player.method_5808(0.5, 0, 1.5, 180, 0);
        buy(game.player, "minecraft:paper", 250, 1);
        emeralds(game.player, 0, 3);
        // Using the upper half opens the client screen, which keeps the lower position AT as its
        // base.
        use(game.player, AT.method_10084());
        game.client.tick();
        class_437 screen = assertInstanceOf(SelfCheckoutScreen.class, ModHarness.screen());
        assertEquals(AT, field(screen, "terminalBase"));
        class_332 ctx = new class_332();
        screen.method_25394(ctx, 0, 0, 0);
        // 250 cents round to 3 €, so all three emeralds are paid and nothing but the receipt is
        // left.
        assertTrue(ctx.texts.contains("Summe (gerundet): 3 €"));
        ModHarness.click(screen, "Bezahlen");
        assertNull(ModHarness.screen());
        assertEquals("Bezahlt (gerundet): 3 €.", lastMessage(game.player));
        assertEquals(Map.of(), inventory(game.player));

        // Breaking either half removes the other.
        game.player.interactionManager.attackBlock(AT.method_10084(), class_2350.field_11036);
        assertTrue(world.method_8320(AT).method_26215());
        build(game, "billamanager:self_checkout", AT);
        game.player.interactionManager.attackBlock(AT, class_2350.field_11036);
        assertTrue(world.method_8320(AT.method_10084()).method_26215());
    }

    static Object field(Object owner, String name) {
        // Reads a private field by reflection; any reflective failure fails the test.
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the self-checkout screen, lets the change happen, clicks Bezahlen and returns the answer. */
    static String payAfter(StandInLauncher game, Runnable change) {
        // One block south of the terminal, facing it, before change runs.
        game.player.method_5808(0.5, 0, 1.5, 180, 0);
        use(game.player, AT);
        game.client.tick();
        class_437 screen = assertInstanceOf(SelfCheckoutScreen.class, ModHarness.screen());
        // change runs while the screen is open, so the server judges the click against a state the
        // screen did not show.
        change.run();
        ModHarness.click(screen, "Bezahlen");
        return lastMessage(game.player);
    }

    @Test
    void selfCheckoutRefusesWithAMessage() {
        StandInLauncher game = boot("store_manager");
        build(game, "billamanager:self_checkout", AT);
        // With an empty cart no screen opens.
        use(game.player, AT);
        assertEquals("Warenkorb ist leer.", lastMessage(game.player));
        assertNull(ModHarness.screen());

        // This player has no client with the mod, so the server answers in chat instead.
        class_3222 other = game.server.addPlayer("kunde");
        buy(other, "minecraft:paper", 250, 1);
        use(other, AT);
        assertEquals("Client hat den Mod nicht (Selbstkassa UI fehlt).", lastMessage(other));

        buy(game.player, "minecraft:paper", 250, 1);
        emeralds(game.player, 0, 9);
        // Each refusal follows one change: the cart grows, the player steps back to z 4.5, 4
        // blocks from the terminal's column, or the shop is moved away.
        assertEquals("Warenkorb hat sich geändert. Bitte erneut scannen.", payAfter(game, () -> buy(game.player, "minecraft:paper", 250, 1)));
        assertEquals("Zu weit weg von der Selbstkassa.", payAfter(game, () -> game.player.method_5808(0.5, 0, 4.5, 180, 0)));
        assertEquals("Du bist nicht im Ladenbereich.", payAfter(game, () -> {
            send(BillaPackets.C2S_SET_SHOP_CORNER_A, new class_2338(40, 0, 40));
            send(BillaPackets.C2S_SET_SHOP_CORNER_B, new class_2338(50, 0, 50));
        }));
        // With the shop still moved away a plain use stays silent, and all 9 emeralds remain.
        game.player.messages.clear();
        use(game.player, AT);
        assertTrue(game.player.messages.isEmpty());
        assertEquals(Map.of("minecraft:emerald", 9), inventory(game.player));
    }

    @Test
    void checkoutPointPaysTheCart() {
        StandInLauncher game = boot("store_manager");
        class_2338 point = new class_2338(3, 0, 3);
        game.server.getOverworld().method_8652(point, class_2246.field_10360.method_9564(), 3);
        // The packet makes the block at (3,0,3) a checkout point; 100 cents cost 1 emerald.
        send(BillaPackets.C2S_SET_CHECKOUT, point);
        buy(game.player, "minecraft:paper", 100, 1);
        emeralds(game.player, 0, 1);
        use(game.player, point);
        assertEquals("Bezahlt (gerundet): 1 €.", lastMessage(game.player));
        assertEquals(Map.of("minecraft:paper", 1), contents(receipt(game.player)));
    }

    @Test
    void receiptBundleTakesWhatFitsByOccupancyAndReturnsTheRest() {
        StandInLauncher game = boot("store_manager");
        class_2338 point = new class_2338(3, 0, 3);
        send(BillaPackets.C2S_SET_CHECKOUT, point);
        // Free items by occupancy: signs stack to 16 and paper to 64, so 10/16 + 24/64 = 1 fills
        // the bundle exactly.
        buy(game.player, "minecraft:oak_sign", 0, 10);
        buy(game.player, "minecraft:paper", 0, 24);
        use(game.player, point);
        assertEquals(Map.of("minecraft:oak_sign", 10, "minecraft:paper", 24), contents(receipt(game.player)));
        assertEquals(Map.of(), inventory(game.player));

        // 16 of 17 signs fill the bundle and the 17th goes back to the inventory.
        buy(game.player, "minecraft:oak_sign", 0, 17);
        use(game.player, point);
        assertEquals(Map.of("minecraft:oak_sign", 16), contents(receipt(game.player)));
        assertEquals(Map.of("minecraft:oak_sign", 1), inventory(game.player));
    }

    @Test
    void totalsRoundToWholeEurosTakenAcrossEmeraldStacks() {
        StandInLauncher game = boot("store_manager");
        class_2338 point = new class_2338(3, 0, 3);
        send(BillaPackets.C2S_SET_CHECKOUT, point);
        // Emeralds lie in slots 2, 9 and 40 and are taken from the lowest slot first.
        emeralds(game.player, 2, 1);
        emeralds(game.player, 9, 3);
        emeralds(game.player, 40, 5);
        // 249 cents round to 2 €: slot 2's one and one from slot 9, leaving 2 there.
        buy(game.player, "minecraft:paper", 249, 1);
        use(game.player, point);
        assertEquals(0, game.player.method_31548().method_5438(2).method_7947());
        assertEquals(2, game.player.method_31548().method_5438(9).method_7947());
        // 250 cents round up to 3 €: slot 9's last 2 and one from slot 40, leaving 4.
        buy(game.player, "minecraft:paper", 250, 1);
        use(game.player, point);
        assertEquals(0, game.player.method_31548().method_5438(9).method_7947());
        assertEquals(4, game.player.method_31548().method_5438(40).method_7947());
        // 49 cents round down to 0 €, so nothing is taken.
        buy(game.player, "minecraft:paper", 49, 1);
        use(game.player, point);
        assertEquals("Bezahlt (gerundet): 0 €.", lastMessage(game.player));
    }
}
