/*
 * Drives store setup end to end through the test harness. Manager screen buttons arm a block pick
 * on the client, and the server stores the picked block. The tests also cover billa commands for
 * corners, checkout, placement and cart, toggle packets that a customer cannot use, block outlines
 * that depend on client modes, the command lock, and saves. The command lock is tested by calling
 * the mixin handler through reflection and by resolving its refmap. Saves are tested in both the
 * current and an older layout. ClientModes holds static flags that outlive a boot, which
 * storeBlockOutlinesShowOnlyForTheManagerInAMode relies on.
 */
package at.billa.billamanager;

import static at.billa.billamanager.ModHarness.lastMessage;
import static at.billa.billamanager.ModHarness.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.billa.billamanager.client.ClientModes;
import at.billa.billamanager.mixin.ServerPlayNetworkHandlerMixin;
import at.billa.billamanager.net.BillaPackets;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import io.netty.buffer.Unpooled;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.loader.StandInLauncher;
import net.minecraft.class_1268;
import net.minecraft.class_1533;
import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7472;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.refmap.ReferenceMapper;

class StoreSetupTest {
    /**
     * Its z of -5 keeps it clear of every position that the pick test later clicks (all have z >=
     * 0).
     */
    private static final class_2338 ADMIN_BLOCK = new class_2338(0, 0, -5);

    private static void run(class_3222 player, String line) {
        // Enters through the handler's onCommandExecution, the method the command-lock mixin
        // hooks, unlike the dispatcher call used for the customer checks.
        player.field_13987.onCommandExecution(new class_7472(line));
    }

    private static void place(StandInLauncher game, class_2338 pos, class_2248 block) {
        game.server.getOverworld().method_8652(pos, block.method_9564(), 3);
    }

    /** Opens the manager the way the admin does (using the pumpkin) and switches to the Filiale tab. */
    private static void openFiliale(StandInLauncher game) {
        place(game, ADMIN_BLOCK, class_2246.field_10147);
        ModHarness.use(game.player, ADMIN_BLOCK);
        // The Filiale tab is clicked only after this client tick, which the screen lookup depends
        // on.
        game.client.tick();
        ModHarness.click(ModHarness.screen(), "Filiale");
    }

    /** Clicks a store button, lets a client tick pass, clicks the block; returns the server's answer. */
    private static String pick(StandInLauncher game, String button, class_2338 pos, boolean attack) {
        // Builds the button text from its prefix, e.g. "Ecke A" gives "Ecke A setzen (Block
        // klicken)".
        String label = button + " setzen (Block klicken)";
        ModHarness.click(ModHarness.screen(), label);
        // Arming a pick closes the screen so that the next click lands on the world.
        assertNull(ModHarness.screen());
        game.client.tick();
        assertEquals("Auswahl aktiv: Klicke einen Block …", lastMessage(game.client.field_1724));
        // Both attack and use finish a pick; the callers alternate them so that each path is
        // covered.
        if (attack) game.client.attackBlock(pos, class_2350.field_11036);
        else game.client.useBlock(class_1268.field_5808, ModHarness.hit(pos, class_2350.field_11036));
        // After the pick, the screen must be back with the same button on it.
        ModHarness.widget(ModHarness.screen(), label);
        // The reply is read from the server-side player, not the client one.
        return lastMessage(game.player);
    }

    @Test
    void filialeButtonsPickBlocksThatTheServerStores() {
        StandInLauncher game = ModHarness.boot("store_manager");
        openFiliale(game);

        assertEquals("Shop-Ecke A gesetzt auf 1, 0, 1", pick(game, "Ecke A", new class_2338(1, 0, 1), false));
        assertEquals("Shop-Ecke B gesetzt auf 9, 0, 9", pick(game, "Ecke B", new class_2338(9, 0, 9), true));
        // Entrances are added, not replaced: the total rises from 1 to 2.
        assertEquals("Eingang hinzugefügt: 3, 0, 0 (gesamt: 1)", pick(game, "Eingang", new class_2338(3, 0, 0), false));
        assertEquals("Eingang hinzugefügt: 4, 0, 0 (gesamt: 2)", pick(game, "Eingang", new class_2338(4, 0, 0), true));
        assertEquals("Ausgang hinzugefügt: 5, 0, 10 (gesamt: 1)", pick(game, "Ausgang", new class_2338(5, 0, 10), false));
        assertEquals("Kasse gesetzt auf 6, 0, 6", pick(game, "Kasse", new class_2338(6, 0, 6), true));
        BillaState state = BillaState.get(game.server.getOverworld());
        // Corners (1,0,1) and (9,0,9) enclose (5,0,5).
        assertTrue(state.isInsideShop(new class_2338(5, 0, 5)));
        assertEquals(new class_2338(6, 0, 6), state.checkoutPos());

        // Nothing pending: the hint stops and a click is the game's (the block breaks).
        game.client.tick();
        assertEquals("Gesetzt: 6, 0, 6", lastMessage(game.client.field_1724));
        class_2338 stone = new class_2338(30, 0, 30);
        place(game, stone, class_2246.field_10085);
        game.client.attackBlock(stone, class_2350.field_11036);
        // The block is gone, so the attack was not taken as a pick.
        assertTrue(game.server.getOverworld().method_8320(stone).method_26215());
    }

    @Test
    void billaCommandsSetCornersCheckoutPlacementAndCart() {
        StandInLauncher game = ModHarness.boot("store_manager");
        class_3222 p = game.player;
        p.method_5808(2.5, 0, 3.5, 0, 0);
        run(p, "billa shopA");
        // Corners are floored from the player's position: (2.5,0,3.5) gives (2,0,3) and
        // (-4.5,0,8.5) gives (-5,0,8), rounding down rather than toward zero.
        assertEquals("Shop-Ecke A gesetzt auf 2, 0, 3", lastMessage(p));
        p.method_5808(-4.5, 0, 8.5, 0, 0);
        run(p, "billa shopB");
        assertEquals("Shop-Ecke B gesetzt auf -5, 0, 8", lastMessage(p));

        place(game, new class_2338(0, 1, 5), class_2246.field_10085);
        p.method_5808(0.5, 0, 0.5, 0, 0);
        run(p, "billa checkout");
        // The checkout is the placed block at (0,1,5), not the block the player stands on.
        assertEquals(new class_2338(0, 1, 5), BillaState.get(game.server.getOverworld()).checkoutPos());

        run(p, "billa placement");
        // The tick lets the mode reach the client before ClientModes is read.
        game.client.tick();
        assertEquals("Billa Platziermodus: AN", lastMessage(p));
        assertTrue(BillaManagerMod.placementMode(p) && ClientModes.placementMode);
        // A second run turns the mode off on both the server and the client.
        run(p, "billa placement");
        game.client.tick();
        assertFalse(BillaManagerMod.placementMode(p) || ClientModes.placementMode);

        BillaManagerMod.cart(p).add("minecraft:paper", 2);
        run(p, "billa clearcart");
        assertEquals("Warenkorb geleert.", lastMessage(p));
        assertTrue(BillaManagerMod.cart(p).isEmpty());

        class_3222 other = game.server.addPlayer("kunde");
        for (String line : List.of("billa shopA", "billa shopB", "billa checkout", "billa placement", "billa clearcart")) {
            // Run straight through the dispatcher as the non-admin "kunde", each subcommand fails
            // with a syntax error.
            assertThrows(CommandSyntaxException.class, () -> game.server.getCommandDispatcher().execute(line, new class_2168(other)));
        }
    }

    @Test
    void toggleButtonsSwitchModesAndLocksOnServerAndClient() {
        StandInLauncher game = ModHarness.boot("store_manager");
        openFiliale(game);
        BillaState state = BillaState.get(game.server.getOverworld());

        // The build mode starts off, while both locks start on, so their first toggle reports
        // "AUS".
        ModHarness.click(ModHarness.screen(), "Filialbau-Modus AN/AUS");
        game.client.tick();
        assertEquals("Filialbau-Modus: AN", lastMessage(game.player));
        assertTrue(BillaManagerMod.buildMode(game.player) && ClientModes.buildMode);
        ModHarness.click(ModHarness.screen(), "Commandsperre AN/AUS");
        game.client.tick();
        assertEquals("Command-Sperre im Laden: AUS", lastMessage(game.player));
        assertFalse(state.commandLockEnabled() || ClientModes.commandLockEnabled);
        ModHarness.click(ModHarness.screen(), "Holzaxt-Sperre AN/AUS");
        game.client.tick();
        assertEquals("Holzaxt-Sperre im Laden: AUS", lastMessage(game.player));
        assertFalse(state.woodenAxeLockEnabled() || ClientModes.woodenAxeLockEnabled);
        ModHarness.click(ModHarness.screen(), "Filialbau-Modus AN/AUS");
        game.client.tick();
        assertFalse(BillaManagerMod.buildMode(game.player) || ClientModes.buildMode);

        // A second boot as a customer; the packets below then come from this client.
        StandInLauncher customer = ModHarness.boot("kunde");
        BillaState customerState = BillaState.get(customer.server.getOverworld());
        for (class_2960 id : List.of(BillaPackets.C2S_TOGGLE_BUILD, BillaPackets.C2S_TOGGLE_PLACEMENT,
                BillaPackets.C2S_TOGGLE_COMMAND_LOCK, BillaPackets.C2S_TOGGLE_AXE_LOCK)) {
            send(id);
        }
        // The customer gets no reply at all, and nothing changes.
        assertTrue(customer.player.messages.isEmpty());
        assertFalse(BillaManagerMod.buildMode(customer.player) || BillaManagerMod.placementMode(customer.player));
        // The customer's fresh world still has both locks on, which are the defaults.
        assertTrue(customerState.commandLockEnabled() && customerState.woodenAxeLockEnabled());
    }

    private static List<Boolean> outlines() {
        // The outline callback's answer for three mod blocks and one vanilla block, in that order;
        // the first argument is passed as null.
        return Stream.of(BillaManagerMod.MINI_SIGN, BillaManagerMod.SUPERMARKET_SHELF, BillaManagerMod.DEPT_SIGN, class_2246.field_10085)
                .map(b -> WorldRenderEvents.BLOCK_OUTLINE.invoker().onBlockOutline(null, b::method_9564)).toList();
    }

    @Test
    void storeBlockOutlinesShowOnlyForTheManagerInAMode() {
        StandInLauncher game = ModHarness.boot("store_manager");
        ClientModes.placementMode = false;
        ClientModes.buildMode = false;
        // With both client modes off, the callback returns false for the mod blocks and true for
        // the vanilla block.
        assertEquals(List.of(false, false, false, true), outlines());
        ClientPlayNetworking.send(BillaPackets.C2S_TOGGLE_PLACEMENT, new class_2540(Unpooled.buffer()));
        game.client.tick();
        assertEquals(List.of(true, true, true, true), outlines());

        ModHarness.boot("kunde");
        // The flag carries over into the customer's boot, yet outlines stay off, so the callback
        // also depends on the player, not only on the flag.
        assertTrue(ClientModes.placementMode);
        assertEquals(List.of(false, false, false, true), outlines());
    }

    /** Calls the mixin's handler as Mixin would at the head of onCommandExecution; true when it cancels. */
    private static boolean commandCancelled(class_3222 player) throws Exception {
        // Only the player field is set, which is all this handler call needs.
        ServerPlayNetworkHandlerMixin handler = new ServerPlayNetworkHandlerMixin();
        handler.field_14140 = player;
        // The handler is looked up with getDeclaredMethod and made accessible because it is called
        // outside Mixin.
        Method m = ServerPlayNetworkHandlerMixin.class.getDeclaredMethod("billamanager$blockCommandsInShop", class_7472.class, CallbackInfo.class);
        m.setAccessible(true);
        // The callback is created cancellable so that a cancel can be recorded and read back.
        CallbackInfo ci = new CallbackInfo("onCommandExecution", true);
        m.invoke(handler, new class_7472("billa placement"), ci);
        return ci.isCancelled();
    }

    @Test
    void commandLockCancelsCommandsInsideTheShopOnly() throws Exception {
        StandInLauncher game = ModHarness.boot("store_manager");
        class_3222 p = game.player;
        // No corners are set yet; standing in the entrance column alone makes the player count as
        // inside.
        send(BillaPackets.C2S_SET_ENTRANCE, new class_2338(20, 0, 20));
        p.method_5808(20.5, 0, 20.5, 0, 0);
        assertTrue(commandCancelled(p));
        assertEquals(new class_1657.Message("Im Laden sind Commands deaktiviert.", true), p.messages.get(p.messages.size() - 1));
        p.method_5808(0.5, 0, 0.5, 0, 0);
        // At (0.5,0,0.5) the player is neither in a region nor in a gate column, so the command
        // passes.
        assertFalse(commandCancelled(p));

        // The player is still at (0.5,0,0.5), so corner A becomes (0,0,0), and with corner B at
        // (4,0,4) the region spans 0..4.
        run(p, "billa shopA");
        p.method_5808(4.5, 0, 4.5, 0, 0);
        run(p, "billa shopB");
        assertTrue(commandCancelled(p));
        // Once both corners are set, the same entrance spot no longer cancels.
        p.method_5808(20.5, 0, 20.5, 0, 0);
        assertFalse(commandCancelled(p));

        p.method_5808(2.5, 0, 2.5, 0, 0);
        // The lock starts on, so one toggle turns it off, and even a point inside the region
        // passes.
        send(BillaPackets.C2S_TOGGLE_COMMAND_LOCK);
        assertFalse(commandCancelled(p));
    }

    /** In the game, Mixin finds the handler's target through the refmap that the mixin config names. */
    @Test
    void commandLockMixinTargetsTheGamesCommandHandlerThroughItsRefmap() throws Exception {
        JsonObject config = JsonParser.parseReader(resource("billamanager.mixins.json")).getAsJsonObject();
        String refmap = config.get("refmap").getAsString();
        // Joins the config's package, turned into a path, with its first listed mixin name to get
        // the key the refmap uses.
        String mixin = config.get("package").getAsString().replace('.', '/') + "/" + config.getAsJsonArray("mixins").get(0).getAsString();
        String target = ServerPlayNetworkHandlerMixin.class.getDeclaredMethod("billamanager$blockCommandsInShop", class_7472.class, CallbackInfo.class)
                .getAnnotation(Inject.class).method()[0];
        // The injector's method string, looked up through the refmap named in the config, must
        // give this handler descriptor; renaming either side without updating the refmap fails
        // here.
        assertEquals("Lnet/minecraft/class_3244;method_43667(Lnet/minecraft/class_7472;)V", ReferenceMapper.read(resource(refmap), refmap).remap(mixin, target));
    }

    private static Reader resource(String name) {
        // Read from the test classpath as UTF-8.
        return new InputStreamReader(StoreSetupTest.class.getClassLoader().getResourceAsStream(name), StandardCharsets.UTF_8);
    }

    @Test
    void savedStoreComesBackAfterARestart() {
        StandInLauncher game = ModHarness.boot("store_manager");
        class_3222 p = game.player;
        class_3218 world = game.server.getOverworld();
        ModHarness.hold(p, "minecraft:paper", 1);
        // Prices given in a command are stored in hundredths: "price 3" is read back below as 300.
        run(p, "billa price 3");
        send(BillaPackets.C2S_SET_PRODUCT_NAME, "minecraft:paper", "Papier");
        run(p, "billa placement");
        place(game, new class_2338(0, 0, 3), class_2246.field_10085);
        // In placement mode, using the block creates the class_1533 entity that is later linked to
        // the held paper.
        ModHarness.use(p, new class_2338(0, 0, 3));
        class_2338 sign = new class_2338(2, 0, 3);
        place(game, sign, BillaManagerMod.MINI_SIGN);
        // With 1 as the side argument, the product ends up in the sign's back field.
        send(BillaPackets.C2S_SET_MINISIGN_PRODUCT, sign, 1, "minecraft:paper");
        run(p, "billa shopA");
        p.method_5808(8.5, 0, 8.5, 0, 0);
        run(p, "billa shopB");
        send(BillaPackets.C2S_SET_ENTRANCE, new class_2338(1, 0, 0));
        send(BillaPackets.C2S_SET_EXIT, new class_2338(7, 0, 0));
        send(BillaPackets.C2S_SET_CHECKOUT, new class_2338(4, 0, 4));
        send(BillaPackets.C2S_TOGGLE_COMMAND_LOCK);
        // Both locks start on, so one toggle each saves them as off.
        send(BillaPackets.C2S_TOGGLE_AXE_LOCK);

        BillaState before = BillaState.get(world);
        // The world is saved and a new server is built from that save, so the state is read fresh
        // from disk data.
        BillaState after = BillaState.get(new MinecraftServer(world.method_17983().save()).getOverworld());
        // Comparing the written compounds checks the whole state round trip, beyond the single
        // fields checked below.
        assertEquals(before.method_75(new class_2487()), after.method_75(new class_2487()));
        assertEquals(300, after.priceOf("minecraft:paper"));
        assertEquals("Papier", after.customNameOf("minecraft:paper"));
        class_1533 frame = (class_1533) world.allEntities().stream().filter(e -> e instanceof class_1533).findFirst().orElseThrow();
        assertEquals("minecraft:paper", after.productForDisplay(frame.method_5667()));
        assertEquals("minecraft:paper", after.miniSignAt(sign).back);
        assertTrue(after.isInsideShop(new class_2338(8, 0, 0)));
        assertEquals(Set.of(new class_2338(1, 0, 0)), after.entranceBases());
        assertEquals(Set.of(new class_2338(7, 0, 0)), after.exitBases());
        assertEquals(new class_2338(4, 0, 4), after.checkoutPos());
        assertFalse(after.commandLockEnabled() || after.woodenAxeLockEnabled());
    }

    @Test
    void oldSavesReadEurosAndSingleGatesAndKeepSavedCurrency() {
        // Builds the older layout: whole-unit prices, single entrancePos and exitPos entries next
        // to an entrances list, and currency keys, all nested under "data" inside "billamanager".
        class_2487 data = new class_2487();
        class_2487 prices = new class_2487();
        prices.method_10569("minecraft:paper", 3);
        data.method_10566("prices", prices);
        data.method_10566("entrancePos", class_2512.method_10692(new class_2338(1, 0, 1)));
        data.method_10566("exitPos", class_2512.method_10692(new class_2338(2, 0, 2)));
        class_2499 entrances = new class_2499();
        entrances.add(class_2512.method_10692(new class_2338(3, 0, 3)));
        data.method_10566("entrances", entrances);
        data.method_10582("currencyItemId", "minecraft:paper");
        data.method_10582("currencySymbol", "P");
        class_2487 file = new class_2487();
        file.method_10566("data", data);
        class_2487 saved = new class_2487();
        saved.method_10566("billamanager", file);

        BillaState state = BillaState.get(new MinecraftServer(saved).getOverworld());
        // The old whole-unit price 3 is read as 300.
        assertEquals(300, state.priceOf("minecraft:paper"));
        // The single entrancePos is merged with the list, giving both (1,0,1) and (3,0,3).
        assertEquals(Set.of(new class_2338(1, 0, 1), new class_2338(3, 0, 3)), state.entranceBases());
        assertEquals(Set.of(new class_2338(2, 0, 2)), state.exitBases());
        assertEquals("minecraft:paper", state.currencyItemId());
        // The saved currencySymbol is read back as the currency suffix.
        assertEquals("P", state.currencySuffix());
    }
}
