/*
 * Tests the per-tick shop patrol against one layout: entrance gate at (25,0,20), exit gate at
 * (25,0,30) and, when set, a region from (20,0,20) to (30,0,30). It covers greeting and goodbye,
 * cart and price sync to the client HUD, and the exit alarm with pull-back, effects, client sounds
 * and two guards. It also covers the removal of restricted items and axes, build protection around
 * the region, and clean-up of tagged entities. Tests move players with step, which ticks the
 * server once, so each check sees one tick's work. Client-side effects are read only after
 * game.client.tick().
 */
package at.billa.billamanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.billa.billamanager.client.AdminState;
import at.billa.billamanager.client.hud.CartHud;
import at.billa.billamanager.net.BillaPackets;
import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.StandInLauncher;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_1533;
import net.minecraft.class_1632;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5134;
import org.junit.jupiter.api.Test;

/** The shop region spans x and z 20..30 at y 0; its entrance gate stands at (25, 0, 20), its exit gate at (25, 0, 30). */
class PatrolTest {
    private static final String PAPER = "minecraft:paper";
    private static final String WELCOME = "Willkommen im Billa!";
    private static final String ALARM = "ALARM: Bitte zuerst bezahlen!";
    private static final String ONLY_MANAGER = "Dieses Item ist nur für den Billa-Manager verfügbar.";
    private static final String NO_AXE = "Im Laden ist keine Holzaxt erlaubt.";

    /**
     * Set by open() at the start of each test.
     */
    private StandInLauncher game;
    private class_3222 player;
    private class_3218 world;
    private BillaState billa;

    /**
     * Both gates are set every time. The region is optional so tests can check the gates-only
     * behaviour.
     */
    private void open(boolean withRegion) {
        game = ModHarness.boot("store_manager");
        player = game.player;
        world = game.server.getOverworld();
        billa = BillaState.get(world);
        billa.setEntrancePos(new class_2338(25, 0, 20));
        billa.setExitPos(new class_2338(25, 0, 30));
        if (withRegion) region();
    }

    private void region() {
        billa.setShopCornerA(new class_2338(20, 0, 20));
        billa.setShopCornerB(new class_2338(30, 0, 30));
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) game.server.tick();
    }

    /** Moves the entity to the centre of block (x, 0, z) and ticks the server once. */
    private void step(class_1297 entity, int x, int z) {
        // Yaw and pitch are reset to 0. The single tick lets the patrol react to the new position.
        entity.method_5808(x + 0.5, 0, z + 0.5, 0, 0);
        tick(1);
    }

    private void fillCart() {
        // Adds one paper to the server-side cart directly, without going through a shelf.
        BillaManagerMod.cart(player).add(PAPER, 1);
    }

    /** Opens the shop and walks the player in, then with a full cart into the exit gate. */
    private void alarmAtTheExit() {
        open(true);
        step(player, 25, 25);
        fillCart();
        step(player, 25, 30);
    }

    private void clientTicks(int n) {
        for (int i = 0; i < n; i++) game.client.tick();
    }

    private int sounds() {
        // Counts sounds played on the client player, for checking how often the alarm sound
        // reaches the client.
        return game.client.field_1724.playedSounds.size();
    }

    private static void send(class_2960 channel) {
        // Used for channels whose packets carry no fields.
        ClientPlayNetworking.send(channel, new class_2540(Unpooled.buffer()));
    }

    private static class_1657.Message last(class_1657 p) {
        // Expects at least one message.
        return p.messages.get(p.messages.size() - 1);
    }

    private static class_1657.Message bar(String text) {
        // Expected form of every patrol notice, always with the second field true.
        return new class_1657.Message(text, true);
    }

    private List<class_1632> guards() {
        // Every entity of the guard type in the world, wherever spawned.
        return world.allEntities().stream().filter(e -> e instanceof class_1632).map(e -> (class_1632) e).toList();
    }

    private static void give(class_3222 p, int slot, String itemId) {
        // Puts a single item straight into an inventory slot, bypassing the main hand.
        p.method_31548().method_5447(slot, new class_1799(ModHarness.item(itemId), 1));
    }

    @Test
    void enteringGreetsAndSyncsTheCartAndLeavingSaysGoodbye() {
        open(true);
        // Price 123 is set before entering; after entering, the client's AdminState already holds
        // it.
        billa.setPrice(PAPER, 123);
        step(player, 25, 25);
        assertEquals(bar(WELCOME), last(player));
        assertTrue(CartHud.isInShop());
        assertEquals(123, AdminState.priceOf(PAPER));

        fillCart();
        // One tick was spent in step. After 18 more the HUD is still empty, and the 19th tick
        // syncs the cart.
        tick(18);
        assertTrue(CartHud.cartView().isEmpty());
        tick(1);
        assertEquals(Map.of(PAPER, 1), CartHud.cartView());

        // The cart is cleared first so leaving raises no alarm. Leaving also empties the client's
        // cart view.
        BillaManagerMod.cart(player).clear();
        step(player, 0, 0);
        assertEquals(bar("Auf Wiedersehen!"), last(player));
        assertFalse(CartHud.isInShop());
        assertTrue(CartHud.cartView().isEmpty());
    }

    @Test
    void aFullCartAtTheExitGatePullsBackAndSoundsTheAlarm() {
        alarmAtTheExit();
        // The player is pulled back to the centre of (25,25), the last position before the gate.
        assertEquals(25.5, player.method_19538().field_1350);
        assertEquals(List.of("slowness", "blindness"), player.statusEffects.stream().map(e -> e.type().toString()).toList());
        assertEquals(bar(ALARM), last(player));

        // One alarm sound on the first client tick, and 4 in total after 120 client ticks.
        clientTicks(1);
        assertEquals(1, sounds());
        clientTicks(119);
        assertEquals(4, sounds());
    }

    @Test
    void guardsChaseDuringTheAlarmAndLeaveWhenTheCartIsEmptied() {
        alarmAtTheExit();
        List<class_1632> guards = guards();
        assertEquals(2, guards.size());
        for (class_1632 guard : guards) {
            assertEquals("Billa Security", guard.method_5797().getString());
            assertEquals(0.0, guard.method_5996(class_5134.field_23721).getBaseValue());
            assertEquals(0.45, guard.method_5996(class_5134.field_23719).getBaseValue());
            assertTrue(guard.isInvulnerable() && guard.isSilent() && guard.isPersistent());
            // Squared distance 1.44 puts each guard 1.2 blocks from the exit gate's centre.
            assertEquals(1.44, guard.method_19538().squaredDistanceTo(25.5, 0, 30.5), 1e-9);
        }
        // One tick later both guards target the player.
        tick(1);
        assertSame(player, guards.get(0).method_5942().target);
        assertSame(player, guards.get(1).method_5942().target);

        clientTicks(1);
        // Clearing the cart by packet removes the guards on the next server tick, and no further
        // alarm sounds follow.
        send(BillaPackets.C2S_CLEAR_CART);
        tick(1);
        assertTrue(guards().isEmpty());
        clientTicks(40);
        assertEquals(1, sounds());
    }

    @Test
    void aRunawayIsPulledBackEveryFiveTicksUntilTheGuardsRunOut() {
        open(true);
        step(player, 25, 25);
        fillCart();
        // Stepping past the exit to z 35 produces the goodbye and the alarm in the same tick, and
        // pulls the player back to 25.5.
        step(player, 25, 35);
        assertEquals(List.of(bar("Auf Wiedersehen!"), bar(ALARM)), player.messages.subList(player.messages.size() - 2, player.messages.size()));
        assertEquals(25.5, player.method_19538().field_1350);

        // After a teleport to z 125.5, nothing happens for four ticks. The fifth tick pulls the
        // player 55 blocks back, to 70.5.
        player.method_5808(25.5, 0, 125.5, 0, 0);
        tick(4);
        assertEquals(125.5, player.method_19538().field_1350);
        tick(1);
        assertEquals(70.5, player.method_19538().field_1350, 1e-9);

        // Counting from the alarm tick, 100 ticks have passed at this point with both guards still
        // present; they are gone on the 101st.
        step(player, 25, 25);
        tick(94);
        assertEquals(2, guards().size());
        tick(1);
        assertTrue(guards().isEmpty());
    }

    @Test
    void restrictedItemsAreTakenFromPlayersEachTick() {
        open(true);
        class_3222 alice = game.server.addPlayer("alice");
        List<String> ids = List.of("billamanager:mini_sign", "billamanager:cash_register", "billamanager:self_checkout", "billamanager:supermarket_shelf");
        // Slots 3 to 6 get the four manager-only items; the admin gets a shelf too.
        for (int i = 0; i < ids.size(); i++) give(alice, i + 3, ids.get(i));
        give(player, 3, "billamanager:supermarket_shelf");
        tick(1);
        for (int i = 0; i < ids.size(); i++) assertTrue(alice.method_31548().method_5438(i + 3).method_7960());
        assertEquals(bar(ONLY_MANAGER), last(alice));
        // All four are gone from alice after one tick, with one notice, while the admin keeps the
        // shelf.
        assertFalse(player.method_31548().method_5438(3).method_7960());

        ModHarness.hold(alice, "minecraft:wooden_axe", 1);
        // x 17 lies 3 blocks outside the region, yet the axe is still taken there.
        step(alice, 17, 25);
        assertTrue(alice.method_6047().method_7960());
        assertEquals(bar(NO_AXE), last(alice));

        // The admin's toggle lifts the axe lock, so a newly held axe stays.
        send(BillaPackets.C2S_TOGGLE_AXE_LOCK);
        ModHarness.hold(alice, "minecraft:wooden_axe", 1);
        tick(1);
        assertFalse(alice.method_6047().method_7960());
    }

    @Test
    void buildingIsBlockedInAndAroundTheRegionOnlyForOthers() {
        open(false);
        class_3222 alice = game.server.addPlayer("alice");
        // first lies inside the later region, second 3 blocks west of it, and far well away.
        class_2338 first = new class_2338(22, 0, 22), second = new class_2338(17, 0, 23), far = new class_2338(2, 0, 2);
        for (class_2338 pos : List.of(first, second, far)) world.method_8652(pos, class_2246.field_10161.method_9564(), 3);
        // Before the region exists, alice may break inside the gates.
        alice.method_5808(22.5, 0, 26.5, 180, 0);
        assertTrue(alice.interactionManager.attackBlock(first, class_2350.field_11036));

        region();
        alice.method_5808(17.5, 0, 26.5, 180, 0);
        // With the region set, breaking, placing on top and attacking an entity are all refused
        // near it, and nothing changes.
        assertFalse(alice.interactionManager.attackBlock(second, class_2350.field_11036));
        assertTrue(world.method_8320(second).method_27852(class_2246.field_10161));
        ModHarness.hold(alice, "minecraft:oak_planks", 4);
        assertEquals(class_1269.field_5814, ModHarness.use(alice, second));
        assertTrue(world.method_8320(second.method_10084()).method_26215());
        class_1533 frame = new class_1533(world, second.method_10095(), class_2350.field_11036);
        world.method_8649(frame);
        assertEquals(class_1269.field_5814, alice.interactionManager.attackEntity(frame));
        assertNotNull(world.method_14190(frame.method_5667()));

        // The admin in build mode may break the same block.
        send(BillaPackets.C2S_TOGGLE_BUILD);
        player.method_5808(17.5, 0, 26.5, 180, 0);
        assertTrue(player.interactionManager.attackBlock(second, class_2350.field_11036));

        // Far from the region, alice can use and break blocks freely.
        alice.method_5808(2.5, 0, 4.5, 180, 0);
        assertEquals(class_1269.field_5812, ModHarness.use(alice, far));
        assertTrue(alice.interactionManager.attackBlock(far, class_2350.field_11036));
    }

    @Test
    void taggedShelfArmorStandsAreRemovedEveryHundredTicks() {
        open(false);
        class_1531 tagged = class_1299.field_6131.method_5883(world);
        class_1531 plain = class_1299.field_6131.method_5883(world);
        tagged.method_5752().add("billamanager_shelf_item");
        world.method_8649(tagged);
        world.method_8649(plain);
        // The tagged entity survives 98 ticks and is removed on the 99th; the untagged one is
        // never touched.
        tick(98);
        assertNotNull(world.method_14190(tagged.method_5667()));
        tick(1);
        assertNull(world.method_14190(tagged.method_5667()));
        assertNotNull(world.method_14190(plain.method_5667()));
    }

    // ---- rules ----

    @Test
    void inShopMeansTheGatesWithoutARegionAndTheRegionWithOne() {
        // Without a region, only the gate cells count as the shop.
        open(false);
        step(player, 25, 20);
        assertEquals(bar(WELCOME), last(player));
        assertTrue(CartHud.isInShop());
        fillCart();
        // At z 23 the player has left, so the goodbye comes, and with a full cart there is still
        // no alarm and no pull-back.
        step(player, 25, 23);
        assertEquals(bar("Auf Wiedersehen!"), last(player));
        assertEquals(23.5, player.method_19538().field_1350);

        region();
        // The exit moves outside the region. Stepping onto it raises no message, since the player
        // is already outside.
        billa.setExitPos(new class_2338(25, 0, 40));
        int before = player.messages.size();
        step(player, 25, 40);
        assertEquals(before, player.messages.size());
        // Entering the region greets again.
        step(player, 25, 23);
        assertEquals(bar(WELCOME), last(player));
    }

    @Test
    void gatesAlarmOnlyWithAFullCartAndASafePosition() {
        open(true);
        // A full cart on the way in does not alarm at the entrance.
        fillCart();
        step(player, 25, 20);
        assertEquals(bar(WELCOME), last(player));
        // Going from inside back onto the entrance with a full cart alarms and pulls back to 25.5.
        step(player, 25, 25);
        step(player, 25, 20);
        assertEquals(bar(ALARM), last(player));
        assertEquals(25.5, player.method_19538().field_1350);

        // With an empty cart the exit is passed and the position kept.
        BillaManagerMod.cart(player).clear();
        step(player, 25, 30);
        assertEquals(30.5, player.method_19538().field_1350);
    }

    @Test
    void aNewAlarmReachesTheClientOnlyAfterSixtyTicks() {
        alarmAtTheExit();
        clientTicks(10);
        assertEquals(1, sounds());

        // The second alarm fires on tick 59 after the first and reaches the server messages. The
        // client sound only repeats when the alarm is raised again at tick 60.
        tick(58);
        step(player, 25, 30);
        assertEquals(2, player.messages.stream().filter(m -> m.text().equals(ALARM)).count());
        clientTicks(1);
        assertEquals(1, sounds());
        step(player, 25, 30);
        clientTicks(1);
        assertEquals(2, sounds());
    }

    @Test
    void insideWithTheAxeLockTheAxeMessageComesFirst() {
        open(true);
        class_3222 alice = game.server.addPlayer("alice");
        // Alice starts far outside the shop.
        alice.method_5808(60.5, 0, 60.5, 0, 0);
        step(player, 25, 25);
        // The manager-only item is taken even far from the shop.
        give(alice, 3, "billamanager:supermarket_shelf");
        tick(1);
        assertEquals(bar(ONLY_MANAGER), last(alice));

        step(alice, 25, 25);

        // With both a shelf and an axe, alice gets a single new notice in that tick, and it is the
        // axe notice.
        give(alice, 3, "billamanager:supermarket_shelf");
        give(alice, 4, "minecraft:wooden_axe");
        give(player, 3, "billamanager:supermarket_shelf");
        give(player, 4, "minecraft:wooden_axe");
        int before = alice.messages.size();
        tick(1);
        assertEquals(before + 1, alice.messages.size());
        assertEquals(bar(NO_AXE), last(alice));
        // The axe lock applies to the admin too; only the manager-only shelf is kept.
        assertEquals(bar(NO_AXE), last(player));
        assertTrue(player.method_31548().method_5438(4).method_7960());
        assertFalse(player.method_31548().method_5438(3).method_7960());
    }
}
