/*
 * Server-side logic for a supermarket game mode. It registers the shop's blocks, block entities
 * and items, then wires up network packet handlers, block and entity interaction events, admin
 * commands and a per-tick loop. Per-player runtime data (carts, shop sessions, placement and build
 * toggles) lives in in-memory maps keyed by player UUID. Persistent shop data (prices, custom
 * names, region corners, gates, checkout position, mini-sign copies, frame displays, lock flags)
 * is read from BillaState for each world. Shoppers fill a cart by clicking shelves or linked
 * frames, checkout takes currency items and hands over a receipt bundle, and the ticker raises an
 * alarm with guards when a player reaches a gate or leaves while holding unpaid goods.
 */
package at.billa.billamanager;

import at.billa.billamanager.block.CashRegisterBarBlock;
import at.billa.billamanager.block.CashRegisterBeltBlock;
import at.billa.billamanager.block.CashRegisterBlock;
import at.billa.billamanager.block.CashRegisterCounterBlock;
import at.billa.billamanager.block.CashRegisterPadBlock;
import at.billa.billamanager.block.DepartmentSignBlock;
import at.billa.billamanager.block.HangingLightRailBlock;
import at.billa.billamanager.block.MiniBillaSignBlock;
import at.billa.billamanager.block.SelfCheckoutTerminalBlock;
import at.billa.billamanager.block.SupermarketShelfBlock;
import at.billa.billamanager.blockentity.CashRegisterBlockEntity;
import at.billa.billamanager.blockentity.DepartmentSignBlockEntity;
import at.billa.billamanager.blockentity.MiniBillaSignBlockEntity;
import at.billa.billamanager.blockentity.SupermarketShelfBlockEntity;
import at.billa.billamanager.net.BillaPackets;
import at.billa.billamanager.screen.BillaManagerScreenHandler;

import com.mojang.brigadier.arguments.IntegerArgumentType;

import io.netty.buffer.Unpooled;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1263;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_1533;
import net.minecraft.class_1632;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2756;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5134;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Everything except onInitialize is static, so the event lambdas, packet handlers, commands and
 * the ticker all share the same maps and helpers without holding an instance.
 */
public class BillaManagerMod implements ModInitializer {
    public static final String MOD_ID = "billamanager";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * isAdmin compares the player's profile name with this string, and that check guards every
     * admin-only packet, the /billa command tree and the restricted-item rules. Changing it
     * changes who may set prices, build and place displays.
     */
    private static final String MANAGER_NAME = "store_manager";

    // ----------------------------
    // Content (Blocks/BlockEntities/Items)
    // ----------------------------

    public static final class_2248 MINI_SIGN = new MiniBillaSignBlock(class_4970.class_2251.method_9630(class_2246.field_10161).method_22488().method_9632(0.6F));
    /**
     * The same identifier is used for the block entity type below and, in registerContent, for
     * both the block and its item. enforceRestrictedItems and UseBlockCallback look the item up by
     * this id.
     */
    public static final class_2960 MINI_SIGN_ID = id("mini_sign");
    /**
     * This block entity type is registered while the class is being loaded, before onInitialize
     * runs registerContent for the blocks. The builder receives the MINI_SIGN object directly, so
     * that field has to be declared above this one.
     */
    public static final class_2591<MiniBillaSignBlockEntity> MINI_SIGN_BLOCK_ENTITY = class_2378.method_10230(
            class_7923.field_41181,
            id("mini_sign"),
            class_2591.class_2592.method_20528(MiniBillaSignBlockEntity::new, MINI_SIGN).method_11034(null)
    );

            /**
             * Five register blocks are created here. Only CASH_REGISTER gets an item and a block
             * entity; belt, pad, bar and counter are registered as blocks only. Their hardness
             * values differ.
             */
            public static final class_2248 CASH_REGISTER = new CashRegisterBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488().method_9632(2.5F));
            public static final class_2248 CASH_REGISTER_BELT = new CashRegisterBeltBlock(class_4970.class_2251.method_9630(class_2246.field_10360).method_22488().method_9632(1.5F));
            public static final class_2248 CASH_REGISTER_PAD = new CashRegisterPadBlock(class_4970.class_2251.method_9630(class_2246.field_10172).method_22488().method_9632(1.0F));
            public static final class_2248 CASH_REGISTER_BAR = new CashRegisterBarBlock(class_4970.class_2251.method_9630(class_2246.field_10132).method_22488().method_9632(1.0F));
            public static final class_2248 CASH_REGISTER_COUNTER = new CashRegisterCounterBlock(class_4970.class_2251.method_9630(class_2246.field_10458).method_22488().method_9632(2.0F));

            /**
             * The ids follow the same pattern as the other blocks. In registerContent, each of the
             * five blocks is registered under its own id.
             */
            public static final class_2960 CASH_REGISTER_ID = id("cash_register");
            public static final class_2960 CASH_REGISTER_BELT_ID = id("cash_register_belt");
            public static final class_2960 CASH_REGISTER_PAD_ID = id("cash_register_pad");
            public static final class_2960 CASH_REGISTER_BAR_ID = id("cash_register_bar");
            public static final class_2960 CASH_REGISTER_COUNTER_ID = id("cash_register_counter");

            /**
             * This type is registered under the same "cash_register" id as the block. The
             * UseBlockCallback looks up this entity on the block below the one the player clicks
             * and calls tryPay on it.
             */
            public static final class_2591<CashRegisterBlockEntity> CASH_REGISTER_BLOCK_ENTITY = class_2378.method_10230(
                    class_7923.field_41181,
                    id("cash_register"),
                    class_2591.class_2592.method_20528(CashRegisterBlockEntity::new, CASH_REGISTER).method_11034(null)
            );


    /**
     * The self-checkout terminal has no block entity. Payment arrives through the
     * C2S_PAY_SELF_CHECKOUT packet, which checks the block state at the sent position and may step
     * down to the lower half.
     */
    public static final class_2248 SELF_CHECKOUT = new SelfCheckoutTerminalBlock(class_4970.class_2251.method_9630(class_2246.field_10172).method_22488().method_9632(2.0F));
    public static final class_2960 SELF_CHECKOUT_ID = id("self_checkout");

    public static final class_2248 SUPERMARKET_SHELF = new SupermarketShelfBlock(class_4970.class_2251.method_9630(class_2246.field_10161).method_22488().method_9632(1.2F));
    public static final class_2960 SUPERMARKET_SHELF_ID = id("supermarket_shelf");
    /**
     * The shelf entity stores product ids in slots 0 to 2. C2S_SET_SHELF_SLOT writes them, and a
     * left-click reads them after mapping the hit height to a row.
     */
    public static final class_2591<SupermarketShelfBlockEntity> SHELF_BLOCK_ENTITY = class_2378.method_10230(
            class_7923.field_41181,
            SUPERMARKET_SHELF_ID,
            class_2591.class_2592.method_20528(SupermarketShelfBlockEntity::new, SUPERMARKET_SHELF).method_11034(null)
    );

    public static final class_2248 DEPT_SIGN = new DepartmentSignBlock(class_4970.class_2251.method_9630(class_2246.field_10085).method_22488().method_9632(1.5F));
    public static final class_2960 DEPT_SIGN_ID = id("dept_sign");
    /**
     * The department sign entity holds the text set through C2S_SET_DEPT_SIGN_TEXT. The entity is
     * looked up at the base position the client sends.
     */
    public static final class_2591<DepartmentSignBlockEntity> DEPT_SIGN_BLOCK_ENTITY = class_2378.method_10230(
            class_7923.field_41181,
            DEPT_SIGN_ID,
            class_2591.class_2592.method_20528(DepartmentSignBlockEntity::new, DEPT_SIGN).method_11034(null)
    );

    /**
     * The settings receive a function that returns 15 for every block state, so the light rail's
     * value does not depend on its state.
     */
    public static final class_2248 HANGING_LIGHT_RAIL = new HangingLightRailBlock(
            class_4970.class_2251.method_9630(class_2246.field_10085)
                    .method_22488()
                    .method_9632(1.0F)
                    .method_9631(state -> 15)
    );
    public static final class_2960 HANGING_LIGHT_RAIL_ID = id("hanging_light_rail");

    /**
     * Combines MOD_ID with the given path. The static field initializers above call this helper
     * during class loading, so it has to stay static and must not depend on anything set up in
     * onInitialize.
     */
    public static class_2960 id(String path) {
        return new class_2960(MOD_ID, path);
    }

    // ----------------------------
    // Runtime state (in-memory)
    // ----------------------------

    private static final Map<UUID, BillaCart> CARTS = new ConcurrentHashMap<>();
    /**
     * Every one of these maps is keyed by player UUID and filled lazily through computeIfAbsent,
     * getOrDefault or put. None of them is written to BillaState, so carts, sessions and toggles
     * start empty again after a server restart.
     */
    private static final Map<UUID, PlayerShopSession> SHOP_SESSIONS = new ConcurrentHashMap<>();
    /**
     * A missing entry counts as false, because placementMode reads the map with getOrDefault.
     * Toggling writes an explicit true or false.
     */
    private static final Map<UUID, Boolean> PLACEMENT_MODE = new ConcurrentHashMap<>();
    private static final Map<UUID, Boolean> BUILD_MODE = new ConcurrentHashMap<>();

    // ----------------------------
    // Entry
    // ----------------------------

    @Override
    public void onInitialize() {
        LOGGER.info("Billa Manager geladen.");
        // registerContent runs first so the blocks and items are already in the registries before
        // anything else is set up. Handlers registered later look items up by id, for example to
        // give mini-signs or to enforce restricted items.
        registerContent();
        registerNetworking();
        registerInteractions();
        registerCommands();
        registerShopTicker();
    }

    /**
     * Registers each block in field_41175 and wraps the placeable ones in class_1747 items in
     * field_41178, using the same id for both. The belt, pad, bar and counter blocks get no item
     * here, so they can only be obtained in other ways.
     */
    private static void registerContent() {
        class_2378.method_10230(class_7923.field_41175, MINI_SIGN_ID, MINI_SIGN);
        class_2378.method_10230(class_7923.field_41178, MINI_SIGN_ID, new class_1747(MINI_SIGN, new class_1792.class_1793()));

        class_2378.method_10230(class_7923.field_41175, CASH_REGISTER_ID, CASH_REGISTER);
        class_2378.method_10230(class_7923.field_41175, CASH_REGISTER_BELT_ID, CASH_REGISTER_BELT);
        class_2378.method_10230(class_7923.field_41175, CASH_REGISTER_PAD_ID, CASH_REGISTER_PAD);
        class_2378.method_10230(class_7923.field_41175, CASH_REGISTER_BAR_ID, CASH_REGISTER_BAR);
        class_2378.method_10230(class_7923.field_41175, CASH_REGISTER_COUNTER_ID, CASH_REGISTER_COUNTER);
        class_2378.method_10230(class_7923.field_41178, CASH_REGISTER_ID, new class_1747(CASH_REGISTER, new class_1792.class_1793()));


        class_2378.method_10230(class_7923.field_41175, SELF_CHECKOUT_ID, SELF_CHECKOUT);
        class_2378.method_10230(class_7923.field_41178, SELF_CHECKOUT_ID, new class_1747(SELF_CHECKOUT, new class_1792.class_1793()));

        class_2378.method_10230(class_7923.field_41175, SUPERMARKET_SHELF_ID, SUPERMARKET_SHELF);
        class_2378.method_10230(class_7923.field_41178, SUPERMARKET_SHELF_ID, new class_1747(SUPERMARKET_SHELF, new class_1792.class_1793()));

        class_2378.method_10230(class_7923.field_41175, DEPT_SIGN_ID, DEPT_SIGN);
        class_2378.method_10230(class_7923.field_41178, DEPT_SIGN_ID, new class_1747(DEPT_SIGN, new class_1792.class_1793()));

        class_2378.method_10230(class_7923.field_41175, HANGING_LIGHT_RAIL_ID, HANGING_LIGHT_RAIL);
        class_2378.method_10230(class_7923.field_41178, HANGING_LIGHT_RAIL_ID, new class_1747(HANGING_LIGHT_RAIL, new class_1792.class_1793()));
    }

    // ----------------------------
    // Permissions
    // ----------------------------

    public static boolean isAdmin(class_3222 player) {
        // Null-safe. Uses an exact, case-sensitive equals on the profile name, so the account name
        // must match MANAGER_NAME character for character.
        return player != null && MANAGER_NAME.equals(player.method_7334().getName());
    }

    /**
     * Whether slash commands should be blocked for this player because the command lock is on
     * and the player is inside the shop.
     */
    public static boolean shouldBlockCommands(class_3222 player) {
        // Null and disabled lock both return false before any region lookup takes place.
        if (player == null) return false;

        BillaState state = BillaState.get(player.method_51469());
        if (!state.commandLockEnabled()) return false;

        // Without a shop region, the gate test is used instead, so commands are only blocked while
        // the player stands in an entrance or exit column.
        return state.hasShopRegion()
                ? state.isInsideShop(player.method_24515())
                : isInAnyGate(player, state); // fallback if region not defined: use gates
    }

    // ----------------------------
    // Cart helpers
    // ----------------------------

    public static BillaCart cart(class_3222 player) {
        // Never returns null. The first call for a UUID stores a new empty cart, so even read-only
        // callers such as tickPlayerInShop create an entry.
        return CARTS.computeIfAbsent(player.method_5667(), k -> new BillaCart());
    }

    public static boolean placementMode(class_3222 player) {
        return PLACEMENT_MODE.getOrDefault(player.method_5667(), false);
    }

    public static boolean togglePlacementMode(class_3222 player) {
        // The new value is returned so callers can report AN/AUS and push it to the client with
        // sendModes.
        boolean next = !placementMode(player);
        PLACEMENT_MODE.put(player.method_5667(), next);
        return next;
    }

    public static boolean buildMode(class_3222 player) {
        return BUILD_MODE.getOrDefault(player.method_5667(), false);
    }

    public static boolean toggleBuildMode(class_3222 player) {
        boolean next = !buildMode(player);
        BUILD_MODE.put(player.method_5667(), next);
        return next;
    }

    /**
     * Adds exactly one unit per call. The chat line shows the unit price from priceOf, not the new
     * cart total.
     */
    public static void addToCartAndSync(class_3222 player, BillaState billa, String productId) {
        BillaCart cart = cart(player);
        cart.add(productId, 1);

        int priceCents = billa.priceOf(productId);
        player.method_7353(class_2561.method_43470(displayName(billa, productId) + " (" + BillaMoney.formatCents(priceCents) + " " + billa.currencySuffix() + ") in Warenkorb hinzugefügt"), false);

        // The same in-shop rule is used throughout: the region if one is defined, otherwise
        // standing in a gate column. The flag travels as the first field of the cart packet.
        boolean inShop = billa.hasShopRegion() ? billa.isInsideShop(player.method_24515()) : isInAnyGate(player, billa);
        sendCart(player, billa, inShop);
    }

    /**
     * Pushes the four toggles as booleans in a fixed order: placement, build, command lock, axe
     * lock. The client must read them in the same order. Nothing is sent if the client has not
     * registered the S2C_MODES channel.
     */
    private static void sendModes(class_3222 player) {
        if (player == null) return;
        if (!ServerPlayNetworking.canSend(player, BillaPackets.S2C_MODES)) return;

        BillaState state = BillaState.get(player.method_51469());

        class_2540 out = new class_2540(Unpooled.buffer());
        out.writeBoolean(placementMode(player));
        out.writeBoolean(buildMode(player));
        out.writeBoolean(state.commandLockEnabled());
        out.writeBoolean(state.woodenAxeLockEnabled());
        ServerPlayNetworking.send(player, BillaPackets.S2C_MODES, out);
    }


    /**
     * Public wrapper so code outside this class can round totals exactly as the cart packet and
     * checkout do.
     */
    public static int roundedTotalEurosPublic(int totalCents) {
        return roundedTotalEuros(totalCents);
    }

    // ----------------------------
    // Networking
    // ----------------------------

    private static void registerNetworking() {
        // Every receiver in this method reads its buffer fields on the receiving thread before
        // calling server.execute. Only the decoded values are captured for the task that later
        // runs on the server thread, where isAdmin and all state changes are checked and applied.
        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_SET_PRICE, (server, player, handler, buf, responseSender) -> {
            String itemId = buf.method_10800(512);
            int price = buf.method_10816();
            // Negative prices are clamped, so -50 is stored as 0. The value is in cents here,
            // whereas /billa price takes whole euros and multiplies them by 100.
            int fixedPrice = Math.max(0, price);

            server.execute(() -> {
                if (!isAdmin(player)) return;

                BillaState state = BillaState.get(player.method_51469());
                state.setPrice(itemId, fixedPrice);
                // After changing BillaState, this handler calls method_80 on it, as the other
                // state-changing handlers in this file do. Keep that pairing when adding new
                // setters.
                state.method_80();
                // Only the admin who made the change gets the refreshed price list. Other players
                // receive prices on their first tick inside the shop or when they send
                // C2S_REQUEST_PRICES.
                sendPrices(player, state);
                player.method_7353(class_2561.method_43470("Preis gesetzt: " + itemId + " = " + BillaMoney.formatCents(fixedPrice) + " " + state.currencySuffix()), false);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_DELETE_PRICE, (server, player, handler, buf, responseSender) -> {
            String itemId = buf.method_10800(512);

            server.execute(() -> {
                if (!isAdmin(player)) return;

                BillaState state = BillaState.get(player.method_51469());
                // deleteProduct reports whether anything was removed. The state is only marked and
                // re-sent on success; otherwise the admin just gets a not-found message.
                boolean removed = state.deleteProduct(itemId);
                if (removed) {
                    state.method_80();
                    sendPrices(player, state);
                    player.method_7353(class_2561.method_43470("Produkt gelöscht: " + itemId), false);
                } else {
                    player.method_7353(class_2561.method_43470("Produkt nicht gefunden: " + itemId), false);
                }
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_SET_PRODUCT_NAME, (server, player, handler, buf, responseSender) -> {
            String itemId = buf.method_10800(512);
            // The name is read after the item id; the client must write the two strings in that
            // order.
            String name = buf.method_10800(64);

            server.execute(() -> {
                if (!isAdmin(player)) return;

                BillaState state = BillaState.get(player.method_51469());
                state.setCustomName(itemId, name);
                state.method_80();
                sendPrices(player, state);
                player.method_7353(class_2561.method_43470("Name gesetzt: " + itemId + " = " + name), false);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_CART_REMOVE, (server, player, handler, buf, responseSender) -> {
            String itemId = buf.method_10800(512);
            // Any player may remove items from their own cart; no admin check is made.
            int amount = buf.method_10816();

            server.execute(() -> {
                BillaCart cart = cart(player);
                // The amount is raised to at least 1, so a client sending 0 or a negative value
                // still removes one unit.
                cart.remove(itemId, Math.max(1, amount));

                BillaState state = BillaState.get(player.method_51469());
                boolean inShop = state.hasShopRegion() ? state.isInsideShop(player.method_24515()) : isInAnyGate(player, state);
                sendCart(player, state, inShop);
            });
        });

        // The build-mode flag lives only in the in-memory BUILD_MODE map, unlike the command and
        // axe locks, which are stored in BillaState.
        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_TOGGLE_BUILD, (server, player, handler, buf, responseSender) -> server.execute(() -> {
            if (!isAdmin(player)) return;
            boolean enabled = toggleBuildMode(player);
            player.method_7353(class_2561.method_43470("Filialbau-Modus: " + (enabled ? "AN" : "AUS")), false);
            sendModes(player);
        }));

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_TOGGLE_COMMAND_LOCK, (server, player, handler, buf, responseSender) -> server.execute(() -> {
            if (!isAdmin(player)) return;
            BillaState state = BillaState.get(player.method_51469());
            // Flips the stored flag that shouldBlockCommands reads. sendModes then reports the new
            // value back to this admin.
            boolean next = !state.commandLockEnabled();
            state.setCommandLockEnabled(next);
            state.method_80();
            player.method_7353(class_2561.method_43470("Command-Sperre im Laden: " + (next ? "AN" : "AUS")), false);
            sendModes(player);
        }));

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_TOGGLE_AXE_LOCK, (server, player, handler, buf, responseSender) -> server.execute(() -> {
            if (!isAdmin(player)) return;
            BillaState state = BillaState.get(player.method_51469());
            // Flips the flag that enforceRestrictedItems checks every tick before it removes
            // wooden axes near the shop.
            boolean next = !state.woodenAxeLockEnabled();
            state.setWoodenAxeLockEnabled(next);
            state.method_80();
            player.method_7353(class_2561.method_43470("Holzaxt-Sperre im Laden: " + (next ? "AN" : "AUS")), false);
            sendModes(player);
        }));

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_REQUEST_PRICES, (server, player, handler, buf, responseSender) -> {
            // No admin check is made, so any player can ask for the price list.
            server.execute(() -> sendPrices(player, BillaState.get(player.method_51469())));
        });

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_SET_SHOP_CORNER_A, (server, player, handler, buf, responseSender) -> {
            // The corner comes from the client's position field rather than from where the admin
            // stands. setShopCorner checks isAdmin itself.
            class_2338 pos = buf.method_10811();
            server.execute(() -> setShopCorner(player, true, pos));
        });

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_SET_SHOP_CORNER_B, (server, player, handler, buf, responseSender) -> {
            class_2338 pos = buf.method_10811();
            server.execute(() -> setShopCorner(player, false, pos));
        });

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_SET_ENTRANCE, (server, player, handler, buf, responseSender) -> {
            class_2338 pos = buf.method_10811();
            server.execute(() -> {
                if (!isAdmin(player)) return;
                BillaState state = BillaState.get(player.method_51469());
                // The message reports the size of entranceBases after the call. Each entry becomes
                // a 4-block-tall gate column tested by isNearGateColumn.
                state.setEntrancePos(pos);
                state.method_80();
                player.method_7353(class_2561.method_43470("Eingang hinzugefügt: " + pos.method_23854() + " (gesamt: " + state.entranceBases().size() + ")"), false);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_SET_EXIT, (server, player, handler, buf, responseSender) -> {
            class_2338 pos = buf.method_10811();
            server.execute(() -> {
                if (!isAdmin(player)) return;
                BillaState state = BillaState.get(player.method_51469());
                // Exits are tested the same way as entrances in isInAnyGate; the game logic in
                // this file makes no distinction between the two lists.
                state.setExitPos(pos);
                state.method_80();
                player.method_7353(class_2561.method_43470("Ausgang hinzugefügt: " + pos.method_23854() + " (gesamt: " + state.exitBases().size() + ")"), false);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_SET_CHECKOUT, (server, player, handler, buf, responseSender) -> {
            // The checkout pad position is compared with the clicked block in UseBlockCallback,
            // where a match runs handleCheckout directly.
            class_2338 pos = buf.method_10811();
            server.execute(() -> setCheckoutPos(player, pos));
        });

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_TOGGLE_PLACEMENT, (server, player, handler, buf, responseSender) -> server.execute(() -> {
            if (!isAdmin(player)) return;
            boolean enabled = togglePlacementMode(player);
            player.method_7353(class_2561.method_43470("Platziermodus: " + (enabled ? "AN" : "AUS")), false);
            sendModes(player);
        }));

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_CLEAR_CART, (server, player, handler, buf, responseSender) -> server.execute(() -> {
            BillaCart cart = cart(player);
            cart.clear();
            // The cart is always sent with inShop set to false here, whatever the player's
            // position. While the player stays inside the region, the ticker's 20-tick resend
            // restores the true flag.
            sendCart(player, BillaState.get(player.method_51469()), false);
            player.method_7353(class_2561.method_43470("Warenkorb geleert."), false);
        }));

// Mini-Schild bearbeiten (Admin Platziermodus)
        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_REQUEST_MINISIGN_EDIT, (server, player, handler, buf, responseSender) -> {
            // Only works for an admin with placement mode on, and only when pos holds a mini-sign
            // entity. The reply carries pos, then the front product id, then the back product id.
            class_2338 pos = buf.method_10811();
            server.execute(() -> {
                if (!isAdmin(player)) return;
                if (!placementMode(player)) return;

                class_2586 be = player.method_51469().method_8321(pos);
                if (!(be instanceof MiniBillaSignBlockEntity sign)) return;

                if (!ServerPlayNetworking.canSend(player, BillaPackets.S2C_OPEN_MINISIGN_EDIT)) return;
                class_2540 out = new class_2540(Unpooled.buffer());
                out.method_10807(pos);
                out.method_10788(sign.frontProductId(), 512);
                out.method_10788(sign.backProductId(), 512);
                ServerPlayNetworking.send(player, BillaPackets.S2C_OPEN_MINISIGN_EDIT, out);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_SET_MINISIGN_PRODUCT, (server, player, handler, buf, responseSender) -> {
            class_2338 pos = buf.method_10811();
            // A side of 1 targets the back; every other value, including 0 or 2, targets the
            // front.
            int side = buf.method_10816();
            String itemId = buf.method_10800(512);

            server.execute(() -> {
                if (!isAdmin(player)) return;
                if (!placementMode(player)) return;

                BillaState state = BillaState.get(player.method_51469());
                // A blank id skips the price check so an admin can clear a side. A non-blank id
                // must already have a price in BillaState.
                if (!itemId.isBlank() && !state.hasPrice(itemId)) {
                    player.method_7353(class_2561.method_43470("Dieses Produkt hat noch keinen Preis. Registriere es zuerst im Manager."), false);
                    return;
                }

                class_2586 be = player.method_51469().method_8321(pos);
                if (!(be instanceof MiniBillaSignBlockEntity sign)) return;

                // Only the block entity is changed here; the copy in BillaState that the attack
                // handler restores from is not updated in this handler.
                if (side == 1) sign.setBackProductId(itemId);
                else sign.setFrontProductId(itemId);

                player.method_7353(class_2561.method_43470("Mini-Schild aktualisiert (" + (side == 1 ? "Rückseite" : "Vorderseite") + ")."), true);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_GIVE_MINISIGN, (server, player, handler, buf, responseSender) -> server.execute(() -> {
            if (!isAdmin(player)) return;
            // The item is fetched from the registry by id at call time. The stack is offered to
            // the inventory, and if the insert call returns false the stack is dropped at the
            // player.
            class_1792 item = class_7923.field_41178.method_10223(MINI_SIGN_ID);
            class_1799 stack = new class_1799(item, 16);
            boolean ok = player.method_31548().method_7394(stack);
            if (!ok) {
                player.method_7328(stack, false);
            }
            player.method_7353(class_2561.method_43470("Mini-Preisschilder erhalten (x16)."), true);
        }));

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_GIVE_SELF_CHECKOUT, (server, player, handler, buf, responseSender) -> server.execute(() -> {
            if (!isAdmin(player)) return;
            // Same give-or-drop pattern as the mini-sign grant, with a single terminal.
            class_1792 item = class_7923.field_41178.method_10223(SELF_CHECKOUT_ID);
            class_1799 stack = new class_1799(item, 1);
            boolean ok = player.method_31548().method_7394(stack);
            if (!ok) player.method_7328(stack, false);
            player.method_7353(class_2561.method_43470("Selbstkassa-Terminal erhalten."), true);
        }));

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_GIVE_SHELF, (server, player, handler, buf, responseSender) -> server.execute(() -> {
            if (!isAdmin(player)) return;
            class_1792 item = class_7923.field_41178.method_10223(SUPERMARKET_SHELF_ID);
            // Eight shelves per request, with the same give-or-drop fallback.
            class_1799 stack = new class_1799(item, 8);
            boolean ok = player.method_31548().method_7394(stack);
            if (!ok) player.method_7328(stack, false);
            player.method_7353(class_2561.method_43470("Supermarkt-Regale erhalten (x8)."), true);
        }));

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_GIVE_DEPT_SIGN, (server, player, handler, buf, responseSender) -> server.execute(() -> {
            if (!isAdmin(player)) return;
            class_1792 item = class_7923.field_41178.method_10223(DEPT_SIGN_ID);
            // Four department signs per request, using the same give-or-drop pattern.
            class_1799 stack = new class_1799(item, 4);
            boolean ok = player.method_31548().method_7394(stack);
            if (!ok) player.method_7328(stack, false);
            player.method_7353(class_2561.method_43470("Abteilungs-Schilder erhalten (x4)."), true);
        }));

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_SET_DEPT_SIGN_TEXT, (server, player, handler, buf, responseSender) -> {
            class_2338 base = buf.method_10811();
            String text = buf.method_10800(64);
            server.execute(() -> {
                if (!isAdmin(player)) return;
                if (!placementMode(player)) return;
                // The position is expected to be the sign's base block, where its entity sits.
                // Other positions fail the instanceof check and are ignored without a message.
                class_2586 be = player.method_51469().method_8321(base);
                if (!(be instanceof DepartmentSignBlockEntity deptSign)) return;
                deptSign.setText(text);
                player.method_7353(class_2561.method_43470("Abteilungs-Schild aktualisiert."), true);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_GIVE_LIGHT_RAIL, (server, player, handler, buf, responseSender) -> server.execute(() -> {
            if (!isAdmin(player)) return;
            class_1792 item = class_7923.field_41178.method_10223(HANGING_LIGHT_RAIL_ID);
            // Sixteen light rails per request. enforceRestrictedItems does not list this item, so
            // non-admins are not stripped of it.
            class_1799 stack = new class_1799(item, 16);
            boolean ok = player.method_31548().method_7394(stack);
            if (!ok) player.method_7328(stack, false);
            player.method_7353(class_2561.method_43470("Lichtschienen erhalten (x16)."), true);
        }));

        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_SET_SHELF_SLOT, (server, player, handler, buf, responseSender) -> {
            class_2338 pos = buf.method_10811();
            int slot = buf.method_10816(); // 0 oben,1 mitte,2 unten
            String itemId = buf.method_10800(512);

            server.execute(() -> {
                if (!isAdmin(player)) return;
                if (!placementMode(player)) return;

                BillaState state = BillaState.get(player.method_51469());
                // The same pricing rule as the mini-sign: blank clears the slot, a non-blank id
                // needs a registered price.
                if (!itemId.isBlank() && !state.hasPrice(itemId)) {
                    player.method_7353(class_2561.method_43470("Dieses Produkt hat noch keinen Preis. Registriere es zuerst im Manager."), false);
                    return;
                }

                class_2586 be = player.method_51469().method_8321(pos);
                if (!(be instanceof SupermarketShelfBlockEntity shelf)) return;

                // The range check runs after the entity lookup, so slot -1 or 3 on a valid shelf
                // is dropped without a message.
                if (slot < 0 || slot > 2) return;
                shelf.setSlot(slot, itemId);
                player.method_7353(class_2561.method_43470("Regal-Fach gesetzt: " + (slot == 0 ? "oben" : slot == 1 ? "mitte" : "unten")), true);
            });
        });

        // The client sends the terminal position it clicked and the rounded total it showed the
        // player. That total is passed on so the checkout can be refused if the cart changed in
        // between.
        ServerPlayNetworking.registerGlobalReceiver(BillaPackets.C2S_PAY_SELF_CHECKOUT, (server, player, handler, buf, responseSender) -> {
            class_2338 basePos = buf.method_10811();
            int expectedRounded = buf.method_10816();

            server.execute(() -> {
                class_3218 serverWorld = player.method_51469();
                BillaState billa = BillaState.get(serverWorld);

                class_2338 base = basePos;
                class_2680 blockState = serverWorld.method_8320(base);
                // The position must hold the terminal block; any other block ends the task without
                // feedback.
                if (!blockState.method_27852(SELF_CHECKOUT)) return;

                // The terminal spans two blocks. If the state has the HALF property and it is not
                // field_12607, base moves one block down and that block must also be the terminal,
                // so clicks on either half reach the same base.
                if (blockState.method_28498(SelfCheckoutTerminalBlock.HALF) && blockState.method_11654(SelfCheckoutTerminalBlock.HALF) != class_2756.field_12607) {
                    base = base.method_10074();
                    blockState = serverWorld.method_8320(base);
                    if (!blockState.method_27852(SELF_CHECKOUT)) return;
                }

                class_243 center = class_243.method_24953(base);
                // Squared distance is compared with 9, meaning a 3-block radius around the base
                // centre. A player 2.5 blocks away (6.25) may pay; one 3.2 blocks away (10.24) is
                // refused.
                if (player.method_5707(center) > 3 * 3) {
                    player.method_7353(class_2561.method_43470("Zu weit weg von der Selbstkassa."), true);
                    return;
                }

                // Unlike the gate fallback used elsewhere, a world without a shop region lets the
                // payment through from any position.
                boolean inShop = !billa.hasShopRegion() || billa.isInsideShop(player.method_24515());
                if (!inShop) {
                    player.method_7353(class_2561.method_43470("Du bist nicht im Ladenbereich."), true);
                    return;
                }

                // A negative expectedRounded from the client turns off the total comparison inside
                // handleCheckoutAtRegister.
                handleCheckoutAtRegister(player, billa, expectedRounded);
            });
        });
    }

    private static void sendPrices(class_3222 player, BillaState state) {
        // The fields below have to match the client's reader exactly. Entries come from a HashMap,
        // so their order is not fixed and the client must not rely on it.
        if (!ServerPlayNetworking.canSend(player, BillaPackets.S2C_PRICES)) return;
        class_2540 out = new class_2540(Unpooled.buffer());
        // write map: count, [string itemId, varint price, string name]
        Map<String, Integer> prices = statePricesSnapshot(state);
        out.method_10804(prices.size());
        for (Map.Entry<String, Integer> e : prices.entrySet()) {
            out.method_10814(e.getKey());
            out.method_10804(e.getValue());
            // A missing custom name is sent as an empty string, so the client always reads three
            // fields per entry.
            String name = state.customNameOf(e.getKey());
            out.method_10788(name == null ? "" : name, 64);
        }
        ServerPlayNetworking.send(player, BillaPackets.S2C_PRICES, out);
    }

    /**
     * Builds the price map by writing the whole state into a fresh compound through method_75 and
     * reading back the "prices" sub-compound. The result depends on BillaState using that exact
     * key, and each call serializes all of the state, not just the prices.
     */
    private static Map<String, Integer> statePricesSnapshot(BillaState state) {
        // Serialize the state and read the prices back from its NBT.
        class_2487 nbt = state.method_75(new class_2487());
        class_2487 pricesTag = nbt.method_10562("prices");
        Map<String, Integer> out = new HashMap<>();
        for (String key : pricesTag.method_10541()) {
            out.put(key, pricesTag.method_10550(key));
        }
        return out;
    }

    /**
     * Packet layout: the inShop flag, the entry count, then for each entry the id, quantity, unit
     * price in cents and display name, followed by the rounded total and the currency suffix.
     */
    private static void sendCart(class_3222 player, BillaState state, boolean inShop) {
        if (!ServerPlayNetworking.canSend(player, BillaPackets.S2C_CART)) return;
        BillaCart cart = cart(player);
        class_2540 out = new class_2540(Unpooled.buffer());
        out.writeBoolean(inShop);

        Map<String, Integer> items = cart.items();
        out.method_10804(items.size());
        for (Map.Entry<String, Integer> e : items.entrySet()) {
            out.method_10814(e.getKey());
            out.method_10804(e.getValue());
            out.method_10804(state.priceOf(e.getKey())); // unit price cents
            // Provide friendly name to the client for cart rendering
            out.method_10788(displayName(state, e.getKey()), 64);
        }
        // The total is rounded to whole units: a cart worth 1249 cents sends 12, and one worth
        // 1250 cents sends 13.
        out.method_10804(roundedTotalEuros(cart.totalPrice(state))); // rounded total
        out.method_10788(state.currencySuffix(), 16);
        ServerPlayNetworking.send(player, BillaPackets.S2C_CART, out);
    }


    /**
     * A non-blank custom name wins. Otherwise the id is shortened after its colon, so
     * "minecraft:apple" with no custom name displays as "apple".
     */
    public static String displayName(BillaState state, String itemId) {
        String custom = state.customNameOf(itemId);
        if (custom != null && !custom.isBlank()) return custom;
        return shortName(itemId);
    }

    /**
     * The packet sends active plus a tick count. Calls with false and 0 stop the client alarm
     * after a checkout or once the cart is emptied.
     */
    private static void sendAlarm(class_3222 player, boolean active, int ticks) {
        if (!ServerPlayNetworking.canSend(player, BillaPackets.S2C_ALARM)) return;
        class_2540 out = new class_2540(Unpooled.buffer());
        out.writeBoolean(active);
        out.method_10804(ticks);
        ServerPlayNetworking.send(player, BillaPackets.S2C_ALARM, out);
    }

    /**
     * Used by /billa price. The argument is in whole euros and is stored as cents, so an input of
     * 3 becomes 300. The product id is the registry key of the item in the main hand.
     */
    private static void registerHeldProduct(class_3222 player, int priceEuros) {
        if (!isAdmin(player)) return;
        // The command argument already has a minimum of 0, so this branch only matters for other
        // callers.
        if (priceEuros < 0) {
            player.method_7353(class_2561.method_43470("Preis muss >= 0 sein."), false);
            return;
        }
        class_1799 held = player.method_6047();
        if (held.method_7960()) {
            player.method_7353(class_2561.method_43470("Halte ein Item in der Hand, um es als Produkt zu registrieren."), false);
            return;
        }
        class_3218 world = player.method_51469();
        BillaState state = BillaState.get(world);
        String itemId = class_7923.field_41178.method_10221(held.method_7909()).toString();
        state.setPrice(itemId, priceEuros * 100);
            state.method_80();
        player.method_7353(class_2561.method_43470("Produkt registriert: " + itemId + " = " + BillaMoney.formatCents(state.priceOf(itemId)) + " " + state.currencySuffix()), false);
    }

    /**
     * Command variant: the corner is the block position the admin is standing on at the time of
     * the call.
     */
    private static void setShopCorner(class_3222 player, boolean cornerA) {
        if (!isAdmin(player)) return;
        class_3218 world = player.method_51469();
        BillaState state = BillaState.get(world);
        if (cornerA) state.setShopCornerA(player.method_24515());
        else state.setShopCornerB(player.method_24515());
            state.method_80();
        player.method_7353(class_2561.method_43470("Shop-Ecke " + (cornerA ? "A" : "B") + " gesetzt auf " + player.method_24515().method_23854()), false);
    }

    /**
     * Packet variant: the corner is the position sent by the client instead of the admin's own
     * position.
     */
    private static void setShopCorner(class_3222 player, boolean cornerA, class_2338 pos) {
        if (!isAdmin(player)) return;
        class_3218 world = player.method_51469();
        BillaState state = BillaState.get(world);
        if (cornerA) state.setShopCornerA(pos);
        else state.setShopCornerB(pos);
            state.method_80();
        player.method_7353(class_2561.method_43470("Shop-Ecke " + (cornerA ? "A" : "B") + " gesetzt auf " + pos.method_23854()), false);
    }

    /**
     * Stores the single checkout pad position; a later call replaces the earlier one.
     */
    private static void setCheckoutPos(class_3222 player, class_2338 pos) {
        if (!isAdmin(player)) return;
        class_3218 world = player.method_51469();
        BillaState state = BillaState.get(world);
        state.setCheckoutPos(pos);
        state.method_80();
        player.method_7353(class_2561.method_43470("Kasse gesetzt auf " + pos.method_23854()), false);
    }

    // ----------------------------
    // Interactions
    // ----------------------------

    private static void registerInteractions() {
        // Block break protection (build mode)
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) -> {
            // Returning true lets the break go ahead; only the server-side path below can deny it.
            if (world.field_9236) return true;
            if (!(player instanceof class_3222 serverPlayer)) return true;

            BillaState billa = BillaState.get(serverPlayer.method_51469());
            // Protection covers the shop region plus a margin of 4 blocks. With no region defined,
            // nothing is protected.
            boolean protectedArea = isInBuildProtectedArea(billa, pos);
            if (!protectedArea) return true;

            // The only way to break blocks in the protected area is to be an admin with build mode
            // on.
            boolean allowed = isAdmin(serverPlayer) && buildMode(serverPlayer);
            // When a break is refused for a mini-sign, department sign or shelf, the position is
            // passed to method_14128 on the world's method_14178 result. Mini-signs are also
            // queued so their block entity is re-sent to this player for the next 8 ticks.
            if (!allowed && world instanceof class_3218 serverWorld) {
                if (state.method_27852(MINI_SIGN)) {
                    serverWorld.method_14178().method_14128(pos);
                    queueMiniSignResync(serverPlayer, pos);
                }
                if (state.method_27852(DEPT_SIGN) || state.method_27852(SUPERMARKET_SHELF)) {
                    serverWorld.method_14178().method_14128(pos);
                }
            }
            return allowed;
        });
        // Server-side left-click handling: shelves add products to the cart, mini-signs can't be broken.
        AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
            // Client-side calls and non-server players return field_5811 and are left alone.
            if (world.field_9236) return class_1269.field_5811;
            if (!(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;

            class_2680 blockState = world.method_8320(pos);

            // Supermarket shelf: server-side aim mapping; adds one item to the cart per click.
            if (blockState.method_27852(SUPERMARKET_SHELF)) {
                BillaState billa = BillaState.get(serverPlayer.method_51469());
                // Shelves only add to the cart when a region exists and the player stands inside
                // it with no margin. Elsewhere the click passes through.
                if (!billa.hasShopRegion() || !billa.isInsideShopWithMargin(serverPlayer.method_24515(), 0)) {
                    return class_1269.field_5811;
                }
                // Admins in build or placement mode get ordinary block handling so they can remove
                // or edit shelves.
                if (isAdmin(serverPlayer) && (buildMode(serverPlayer) || placementMode(serverPlayer))) {
                    return class_1269.field_5811;
                }
                // Cancel vanilla break.
                class_3965 hit = (class_3965) serverPlayer.method_5745(6.0, 0.0F, false);
                // The ray cast (reach 6.0) must land on the very block that was attacked;
                // otherwise nothing is added, but the break is still cancelled at the end.
                if (hit != null && hit.method_17777().equals(pos)) {
                    // Any part of the multi-block shelf is mapped back to its base using PART and
                    // FACING, because only the base holds the block entity.
                    class_2338 base = SupermarketShelfBlock.basePos(pos,
                            blockState.method_11654(SupermarketShelfBlock.PART),
                            blockState.method_11654(SupermarketShelfBlock.FACING));
                    class_2586 be = serverPlayer.method_51469().method_8321(base);
                    if (be instanceof SupermarketShelfBlockEntity shelf) {
                        // The hit height relative to the base picks the row: 1.18 to 1.75 gives
                        // row 0, 0.58 to 1.18 row 1, and 0.05 to 0.58 row 2. A hit at base+0.9
                        // takes row 1. Heights of 1.75 and above, or below 0.05, fall between
                        // shelves and add nothing.
                        double localY = hit.method_17784().field_1351 - base.method_10264();
                        int row;
                        if (localY >= 1.75) row = -1;
                        else if (localY >= 1.18) row = 0;
                        else if (localY >= 0.58) row = 1;
                        else if (localY >= 0.05) row = 2;
                        else row = -1;
                        if (row < 0) return class_1269.field_5812;
                        String productId = shelf.slot(row);
                        // Empty or unpriced slots add nothing, but the click still returns
                        // field_5812, so the shelf is not broken.
                        if (productId != null && !productId.isBlank() && billa.hasPrice(productId)) {
                            addToCartAndSync(serverPlayer, billa, productId);
                            return class_1269.field_5812;
                        }
                    }
                }
                // Every shelf path past the region and admin checks ends here or earlier with
                // field_5812. A shopper inside the shop therefore cannot break a shelf by
                // left-clicking it.
                return class_1269.field_5812;
            }

            // From here on only mini-signs are handled; every other block passes through.
            if (!blockState.method_27852(MINI_SIGN)) return class_1269.field_5811;

            // In build mode: allow normal breaking/building.
            if (isAdmin(serverPlayer) && buildMode(serverPlayer)) return class_1269.field_5811;

            // The first attack on a sign copies its current front and back ids into BillaState.
            // Later attacks compare the entity with that copy and write the copy back if they
            // differ, so the stored copy wins over whatever the entity holds.
            if (world instanceof class_3218 serverWorld) {
                // Ensure persistent state contains this sign.
                BillaState billa = BillaState.get(serverWorld);
                BillaState.MiniSignData data = billa.miniSignAt(pos);
                class_2586 be = serverWorld.method_8321(pos);
                if (be instanceof MiniBillaSignBlockEntity miniSign) {
                    if (data == null) {
                        // Not yet remembered: store the current block entity contents.
                        billa.rememberMiniSign(pos, miniSign.frontProductId(), miniSign.backProductId());
                        billa.method_80();
                        data = billa.miniSignAt(pos);
                    }
                    if (data != null) {
                        String currentFront = miniSign.frontProductId();
                        String currentBack = miniSign.backProductId();
                        if (!data.front.equals(currentFront) || !data.back.equals(currentBack)) {
                            miniSign.setBoth(data.front, data.back);
                        }
                    }

                    // The same resend path as a refused break: the position goes to method_14128
                    // and the sign's entity data is queued to be sent for 8 ticks.
                    serverWorld.method_14178().method_14128(pos);
                    queueMiniSignResync(serverPlayer, pos);
                }
            }

            // Cancel vanilla break.
            return class_1269.field_5812;
        });

        // Block use: restricted Billa items, cash register, checkout pad, placement mode, build protection, admin screen.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            // Returning field_5814 refuses the use; field_5811 passes it on to normal handling.
            if (world.field_9236) return class_1269.field_5811;
            if (!(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;

            // Billa items: only admins may use them, most of them only in build mode.
            class_1799 heldStack = serverPlayer.method_5998(hand);
            // Mini-signs may be used by any admin regardless of build mode. The five items checked
            // below additionally require build mode, and non-admins are refused for all six.
            if (!heldStack.method_7960() && heldStack.method_7909() == class_7923.field_41178.method_10223(MINI_SIGN_ID)) {
                if (!isAdmin(serverPlayer)) {
                    return class_1269.field_5814;
                }
            }
            // Each check looks the item up from the registry by id on every click and compares it
            // by identity with the held item.
            if (!heldStack.method_7960() && heldStack.method_7909() == class_7923.field_41178.method_10223(CASH_REGISTER_ID)) {
                if (!isAdmin(serverPlayer)) return class_1269.field_5814;
                if (!buildMode(serverPlayer)) {
                    serverPlayer.method_7353(class_2561.method_43470("Kassa platzieren nur im Filialbau-Modus."), true);
                    return class_1269.field_5814;
                }
            }
            if (!heldStack.method_7960() && heldStack.method_7909() == class_7923.field_41178.method_10223(SELF_CHECKOUT_ID)) {
                if (!isAdmin(serverPlayer)) return class_1269.field_5814;
                if (!buildMode(serverPlayer)) {
                    serverPlayer.method_7353(class_2561.method_43470("Selbstkassa platzieren nur im Filialbau-Modus."), true);
                    return class_1269.field_5814;
                }
            }
            if (!heldStack.method_7960() && heldStack.method_7909() == class_7923.field_41178.method_10223(SUPERMARKET_SHELF_ID)) {
                if (!isAdmin(serverPlayer)) return class_1269.field_5814;
                if (!buildMode(serverPlayer)) {
                    serverPlayer.method_7353(class_2561.method_43470("Regale platzieren nur im Filialbau-Modus."), true);
                    return class_1269.field_5814;
                }
            }
            if (!heldStack.method_7960() && heldStack.method_7909() == class_7923.field_41178.method_10223(DEPT_SIGN_ID)) {
                if (!isAdmin(serverPlayer)) return class_1269.field_5814;
                if (!buildMode(serverPlayer)) {
                    serverPlayer.method_7353(class_2561.method_43470("Abteilungs-Schilder platzieren nur im Filialbau-Modus."), true);
                    return class_1269.field_5814;
                }
            }
            if (!heldStack.method_7960() && heldStack.method_7909() == class_7923.field_41178.method_10223(HANGING_LIGHT_RAIL_ID)) {
                if (!isAdmin(serverPlayer)) return class_1269.field_5814;
                if (!buildMode(serverPlayer)) {
                    serverPlayer.method_7353(class_2561.method_43470("Lichtschienen platzieren nur im Filialbau-Modus."), true);
                    return class_1269.field_5814;
                }
            }

// The checks from here on look at the clicked block rather than the held item.
class_2338 pos = hitResult.method_17777();
            class_2680 state = world.method_8320(pos);

            // Cash-register interaction (Billa cashier)
            // Right-clicking the block above the cash register runs its payment.
            if (state.method_27852(class_2246.field_10158)) {
                // The clicked block must be the vanilla block checked above, sitting directly on a
                // CASH_REGISTER. With a region defined, the register itself must lie inside it
                // (margin 0); the player's own position is not checked here.
                class_2338 below = pos.method_10074();
                if (world.method_8320(below).method_27852(CASH_REGISTER) && world instanceof class_3218 serverWorld) {
                    BillaState billa = BillaState.get(serverWorld);
                    if (billa.hasShopRegion() && !billa.isInsideShopWithMargin(below, 0)) {
                        return class_1269.field_5812;
                    }
                    class_2586 be = serverWorld.method_8321(below);
                    if (be instanceof CashRegisterBlockEntity reg) {
                        // Admins in build-mode can still edit/place; do not hijack that flow.
                        if (isAdmin(serverPlayer) && buildMode(serverPlayer)) {
                            return class_1269.field_5812;
                        }
                        // Payment is handled by the register's block entity, and the click is
                        // consumed whether or not the payment succeeds.
                        reg.tryPay(serverPlayer, billa);
                        return class_1269.field_5812;
                    }
                }
            }

            // Billa blocks handle their own interaction.
            if (state.method_27852(MINI_SIGN) || state.method_27852(SELF_CHECKOUT) || state.method_27852(SUPERMARKET_SHELF) || state.method_27852(DEPT_SIGN)) {
                // These blocks return field_5811 so that their own block classes can handle the
                // use.
                return class_1269.field_5811;
            }
// Right-clicking either of these two vanilla blocks opens the admin manager for admins only;
// non-admins get normal behaviour. If the client can receive S2C_OPEN_ADMIN, the open packet is
// followed by prices and modes; otherwise a server screen handler is opened instead.
if (state.method_27852(class_2246.field_10147) || state.method_27852(class_2246.field_10009)) {
                // Admin manager: open via packet, or fall back to the screen handler.
                if (!isAdmin(serverPlayer)) return class_1269.field_5811;
                if (ServerPlayNetworking.canSend(serverPlayer, BillaPackets.S2C_OPEN_ADMIN)) {
                    ServerPlayNetworking.send(serverPlayer, BillaPackets.S2C_OPEN_ADMIN, new class_2540(Unpooled.buffer()));
                    sendPrices(serverPlayer, BillaState.get(serverPlayer.method_51469()));
                    sendModes(serverPlayer);
                } else {
                    serverPlayer.method_17355(BillaManagerScreenHandler.factory(serverPlayer));
                }
                return class_1269.field_5812;
            }

            class_3218 serverWorld = (class_3218) world;
            BillaState billa = BillaState.get(serverWorld);

            // Checkout pad
            if (billa.checkoutPos() != null && billa.checkoutPos().equals(pos)) {
                handleCheckout(serverPlayer, billa);
                return class_1269.field_5812;
            }

            // Admin placement mode: right-clicking a block spawns a product display frame
            if (isAdmin(serverPlayer) && placementMode(serverPlayer)) {
                class_1799 held = serverPlayer.method_6047();
                if (held.method_7960()) {
                    serverPlayer.method_7353(class_2561.method_43470("Platziermodus: Halte ein Produkt-Item in der Hand."), true);
                    return class_1269.field_5812;
                }
                String itemId = class_7923.field_41178.method_10221(held.method_7909()).toString();
                if (!billa.hasPrice(itemId)) {
                    serverPlayer.method_7353(class_2561.method_43470("Dieses Produkt hat noch keinen Preis. Registriere es zuerst im Manager."), false);
                    return class_1269.field_5812;
                }

                // Spawn an invisible, silent, invulnerable item frame on the clicked side.
                class_2350 side = hitResult.method_17780();
                class_1533 frame = new class_1533(serverWorld, pos.method_10093(side), side);
                frame.method_5648(true);
                frame.method_5803(true);
                frame.method_5684(true);
                billa.registerDisplay(frame.method_5667(), itemId);
                billa.method_80();
                ensureFrameShowsProduct(frame, itemId);
                serverWorld.method_8649(frame);
                serverPlayer.method_7353(class_2561.method_43470("Produkt-Display platziert für " + itemId), false);
                return class_1269.field_5812;
            }

            // Build protection for non-admins (in non-build mode)
            boolean protectedArea = isInBuildProtectedArea(billa, serverPlayer.method_24515()) || isInBuildProtectedArea(billa, pos);
            if (protectedArea) {
                boolean canBuild = isAdmin(serverPlayer) && buildMode(serverPlayer);
                if (!canBuild) {
                    class_1799 held = serverPlayer.method_5998(hand);
                    // Only holding a class_1747 item (the same wrapper registerContent uses for
                    // placeable blocks) is refused. An empty hand or any other item still passes.
                    if (held.method_7909() instanceof class_1747) {
                        return class_1269.field_5814;
                    }
                }
            }

            return class_1269.field_5811;
        });

        // Item frame interactions
        UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (world.field_9236) return class_1269.field_5811;
            if (!(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;
            // Only one hand is handled, so a single right-click is not counted twice when the
            // event fires for each hand.
            if (hand != class_1268.field_5808) return class_1269.field_5811;

            if (entity instanceof class_1533 frame) {
                BillaState billa = BillaState.get(serverPlayer.method_51469());

                // Admin: bind/unbind while in placement mode
                if (isAdmin(serverPlayer) && placementMode(serverPlayer)) {
                    class_1799 held = serverPlayer.method_6047();
                    if (held.method_7960()) {
                        if (billa.isDisplay(frame.method_5667())) {
                            billa.unregisterDisplay(frame.method_5667());
                            billa.method_80();
                            serverPlayer.method_7353(class_2561.method_43470("Produkt-Display entfernt."), false);
                            return class_1269.field_5812;
                        }
                        return class_1269.field_5811;
                    }

                    String itemId = class_7923.field_41178.method_10221(held.method_7909()).toString();
                    if (!billa.hasPrice(itemId)) {
                        serverPlayer.method_7353(class_2561.method_43470("Dieses Produkt hat noch keinen Preis. Registriere es zuerst im Manager."), false);
                        return class_1269.field_5812;
                    }
                    billa.registerDisplay(frame.method_5667(), itemId);
                    billa.method_80();
                    ensureFrameShowsProduct(frame, itemId);
                    frame.method_5684(true);
                    serverPlayer.method_7353(class_2561.method_43470("Item Frame verlinkt: " + itemId), false);
                    return class_1269.field_5812;
                }

                // Normal: right-click adds +1 if linked
                String product = billa.productForDisplay(frame.method_5667());
                if (product == null) return class_1269.field_5811;

                if (!billa.hasPrice(product)) return class_1269.field_5811;
                ensureFrameShowsProduct(frame, product);
                addToCartAndSync(serverPlayer, billa, product);
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        });

        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (world.field_9236) return class_1269.field_5811;
            if (!(player instanceof class_3222 serverPlayer)) return class_1269.field_5811;

            // A linked, priced frame always turns a left-click into a cart add, even in the
            // protected area and even for admins in build mode. Unlinked frames in the protected
            // area can only be hit by admins in build mode.
            if (entity instanceof class_1533 frame) {
                // A left-click on a frame linked to a product display adds the product to the cart.
                BillaState billa = BillaState.get(serverPlayer.method_51469());
                boolean protectedArea = isInBuildProtectedArea(billa, frame.method_24515());
                String product = billa.productForDisplay(frame.method_5667());
                if (product != null && billa.hasPrice(product)) {
                    ensureFrameShowsProduct(frame, product);
                    addToCartAndSync(serverPlayer, billa, product);
                    return class_1269.field_5812;
                }

                // If the area is protected, prevent non-admins from breaking/damaging frames (grief protection).
                if (protectedArea) {
                    if (isAdmin(serverPlayer) && buildMode(serverPlayer)) return class_1269.field_5811;
                    return class_1269.field_5814;
                }

                return class_1269.field_5811;
            }

            return class_1269.field_5811;
        });
    }

    /**
     * The margin of 4 used here is wider than the 0 margin that shelf clicks and the cash register
     * use, so protection reaches a few blocks beyond the shop area.
     */
    private static boolean isInBuildProtectedArea(BillaState billa, class_2338 pos) {
        if (billa.hasShopRegion()) {
            return billa.isInsideShopWithMargin(pos, 4);
        }
        // No shop region defined: do not apply build-area protection. Players may build freely.
        return false;
    }

    /**
     * Builds a fresh stack from the id string and puts it in the frame. Callers run it before each
     * cart add so the frame keeps showing the linked product even if its contents were changed.
     */
    private static void ensureFrameShowsProduct(class_1533 frame, String itemId) {
        class_1792 item = class_7923.field_41178.method_10223(new class_2960(itemId));
        class_1799 stack = new class_1799(item);
        frame.method_6933(stack, false);
    }

    // ----------------------------
    // Checkout + receipts
    // ----------------------------

    private static void handleCheckout(class_3222 player, BillaState billa) {
        BillaCart cart = cart(player);
        // An empty cart ends the checkout before any currency is counted.
        if (cart.isEmpty()) {
            player.method_7353(class_2561.method_43470("Warenkorb ist leer."), false);
            return;
        }

        int totalCents = cart.totalPrice(billa);
        // A negative total from totalPrice is treated as invalid, and the checkout stops before
        // any items move.
        if (totalCents < 0) {
            player.method_7353(class_2561.method_43470("Warenkorb hat keinen gültigen Preis."), false);
            return;
        }

        
        // Payment uses the rounded amount. A cart worth 49 cents rounds to 0 and is free; 50 cents
        // rounds to 1.
        int totalRounded = roundedTotalEuros(totalCents);

// Payment: take totalRounded currency items from the inventory
        if (totalRounded > 0) {
            // The currency item comes from the id stored in BillaState. The full amount is counted
            // before anything is removed, so a player who is short keeps all their currency.
            class_2960 currencyId = new class_2960(billa.currencyItemId());
            class_1792 currency = class_7923.field_41178.method_10223(currencyId);
            int available = countInInventory(player.method_31548(), currency);
            if (available < totalRounded) {
                player.method_7353(class_2561.method_43470("Nicht genug " + currencyId + " (" + available + "/" + totalRounded + ")."), false);
                return;
            }
            removeFromInventory(player.method_31548(), currency, totalRounded);
        }

        // Receipt bundle with summary lore
        class_1799 receiptBundle = createReceiptBundle(cart, billa);

        // Put contents into the bundle (respecting capacity), fallback to inventory/drop
        Map<String, Integer> items = cart.items();
        // For each cart entry a stack of that size is built. As much as fits goes into the bundle;
        // the rest is offered to the inventory and dropped at the player if the insert call
        // returns false.
        for (Map.Entry<String, Integer> entry : items.entrySet()) {
            class_1792 item = class_7923.field_41178.method_10223(new class_2960(entry.getKey()));
            class_1799 stack = new class_1799(item, entry.getValue());

            // attempt add -> remainder returned if bundle full / not a bundle
            class_1799 remainder = tryAddToBundle(receiptBundle, stack);
            if (!remainder.method_7960()) {
                if (!player.method_31548().method_7394(remainder)) {
                    player.method_7328(remainder, false);
                }
            }
        }

        // Give receipt bundle
        if (!player.method_31548().method_7394(receiptBundle)) {
            player.method_7328(receiptBundle, false);
        }

        // Clearing the cart here also ends any running chase, because tickSecurity stops as soon
        // as it sees an empty cart.
        cart.clear();
        boolean inShop = billa.hasShopRegion() ? billa.isInsideShop(player.method_24515()) : isInAnyGate(player, billa);
        sendCart(player, billa, inShop);
        sendAlarm(player, false, 0);

        player.method_7353(class_2561.method_43470("Billa dankt! Zahlung erfolgreich."), true);
        player.method_7353(class_2561.method_43470("Bezahlt (gerundet): " + totalRounded + " " + billa.currencySuffix() + "."), false);
    }

    /**
     * Checkout at a register or self-checkout terminal.
     * If expectedRounded is >= 0 it must match the current rounded total, otherwise the checkout is refused.
     */
    public static void handleCheckoutAtRegister(class_3222 player, BillaState billa, int expectedRounded) {
        BillaCart cart = cart(player);
        if (cart.isEmpty()) {
            player.method_7353(class_2561.method_43470("Warenkorb ist leer."), false);
            return;
        }

        int totalCents = cart.totalPrice(billa);
        int totalRounded = roundedTotalEuros(totalCents);
        // An expected total of 12 when the cart now rounds to 13 refuses the checkout; any
        // negative expected value skips this comparison.
        if (expectedRounded >= 0 && totalRounded != expectedRounded) {
            player.method_7353(class_2561.method_43470("Warenkorb hat sich geändert. Bitte erneut scannen."), false);
            return;
        }
        // handleCheckout recomputes the total itself and does its own empty and negative checks.
        handleCheckout(player, billa);
    }

    private static class_1799 createReceiptBundle(BillaCart cart, BillaState state) {
        // The bundle is named "Billa Einkauf" and receives both lore text and summary tags.
        class_1799 bundle = new class_1799(class_1802.field_27023);
        bundle.method_7977(class_2561.method_43470("Billa Einkauf"));

        int distinct = cart.distinctCount();
        int items = cart.totalItems();
        int totalCents = cart.totalPrice(state);
        int totalRounded = roundedTotalEuros(totalCents);
        // The timestamp uses the server's local clock, formatted as year-month-day and
        // hours:minutes.
        String when = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));

        // Display lore lines
        class_2487 display = bundle.method_7911("display");
        // Each lore line is the text passed through method_10867 and wrapped as a string tag
        // before being stored under "Lore" in the display compound.
        class_2499 lore = new class_2499();
        lore.add(class_2519.method_23256(class_2561.class_2562.method_10867(class_2561.method_43470("Summe (gerundet): " + totalRounded + " " + state.currencySuffix()))));
        lore.add(class_2519.method_23256(class_2561.class_2562.method_10867(class_2561.method_43470("Produkte: " + distinct + " | Items: " + items))));
        lore.add(class_2519.method_23256(class_2561.class_2562.method_10867(class_2561.method_43470("Zeit: " + when))));
        display.method_10566("Lore", lore);

        // Store summary data on the bundle tag
        class_2487 tag = bundle.method_7948();
        // Totals are stored both in cents and rounded, together with the distinct-product and item
        // counts, under billa_* keys on the bundle's tag.
        tag.method_10569("billa_total_cents", totalCents);
        tag.method_10569("billa_total_rounded", totalRounded);
        tag.method_10569("billa_distinct", distinct);
        tag.method_10569("billa_items", items);
        tag.method_10582("billa_time", when);

        return bundle;
    }

    /**
     * Zero or negative totals give 0; otherwise the total is rounded half-up to whole units, so
     * 1249 cents becomes 12, 1250 becomes 13 and 149 becomes 1.
     */
    private static int roundedTotalEuros(int totalCents) {
        if (totalCents <= 0) return 0;
        return (int) Math.round(totalCents / 100.0);
    }

    /**
     * Returns the part of the stack that did not fit. A non-bundle target returns the whole stack,
     * an empty stack returns field_8037, and a partial fit returns a copy reduced by the inserted
     * count.
     */
    private static class_1799 tryAddToBundle(class_1799 bundle, class_1799 stack) {
        if (bundle.method_7960() || !bundle.method_31574(class_1802.field_27023)) return stack;
        if (stack.method_7960()) return class_1799.field_8037;

        // Only items that may be nested in a bundle
        if (!stack.method_7909().method_31568()) return stack;

        // Occupancy per item comes from its maximum stack size out of a capacity of 64.
        int occPerItem = getItemOccupancy(stack);
        if (occPerItem <= 0) return stack;

        int currentOcc = getBundleOccupancy(bundle);
        // The bundle capacity is fixed at 64 units. Example: into an empty bundle, 20 items with a
        // maximum stack of 16 cost 4 units each, so 64 / 4 = 16 go in and 4 are returned.
        int remainingCap = 64 - currentOcc;
        if (remainingCap <= 0) return stack;

        int maxCount = Math.min(stack.method_7947(), remainingCap / occPerItem);
        if (maxCount <= 0) return stack;

        // The inserted stack carries maxCount items. The original stack is not changed; overflow
        // is taken from a separate copy.
        class_1799 toInsert = stack.method_46651(maxCount);
        // Insert into bundle NBT manually
        insertIntoBundleNbt(bundle, toInsert);
        // Return what did not fit
        class_1799 overflow = stack.method_7972();
        overflow.method_7934(maxCount);
        return overflow.method_7947() <= 0 ? class_1799.field_8037 : overflow;
    }

    /**
     * Nested bundles cost 4 plus their own contents. Other items cost 64 divided by their maximum
     * stack size: 1 for a 64-stack, 4 for a 16-stack, 64 for an unstackable item. The divisor is
     * clamped at 1 to avoid dividing by zero.
     */
    private static int getItemOccupancy(class_1799 stack) {
        if (stack.method_31574(class_1802.field_27023)) {
            // bundle occupancy: 4 + contents
            return 4 + getBundleOccupancy(stack);
        }
        // Each item occupies 64/maxCount
        return 64 / Math.max(1, stack.method_7914());
    }

    /**
     * Adds up occupancy times count for every stored stack. A bundle with no "Items" list counts
     * as 0.
     */
    private static int getBundleOccupancy(class_1799 bundle) {
        class_2487 nbt = bundle.method_7969();
        // 9 = list tag, 10 = compound tag
        if (nbt == null || !nbt.method_10573("Items", 9)) return 0;
        class_2499 list = nbt.method_10554("Items", 10);
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            class_1799 stored = class_1799.method_7915(list.method_10602(i));
            if (!stored.method_7960()) {
                sum += getItemOccupancy(stored) * stored.method_7947();
            }
        }
        return sum;
    }

    /**
     * First tops up existing entries that match toInsert, up to their maximum stack size, writing
     * each changed stack back into its own list compound. Whatever remains is added as a new
     * compound at index 0, and the list is stored back under "Items".
     */
    private static void insertIntoBundleNbt(class_1799 bundle, class_1799 toInsert) {
        class_2487 nbt = bundle.method_7948();
        class_2499 list = nbt.method_10554("Items", 10);

        // Try merge first
        for (int i = 0; i < list.size(); i++) {
            class_2487 entryTag = list.method_10602(i);
            class_1799 existing = class_1799.method_7915(entryTag);
            if (existing.method_7960()) continue;
            if (class_1799.method_31577(existing, toInsert)) {
                int add = Math.min(toInsert.method_7947(), existing.method_7914() - existing.method_7947());
                if (add > 0) {
                    existing.method_7933(add);
                    existing.method_7953(entryTag);
                    toInsert.method_7934(add);
                }
                if (toInsert.method_7960()) {
                    nbt.method_10566("Items", list);
                    return;
                }
            }
        }

        if (!toInsert.method_7960()) {
            class_2487 newTag = new class_2487();
            toInsert.method_7953(newTag);
            list.method_10531(0, newTag);
            nbt.method_10566("Items", list);
        }
    }

    /**
     * Counts every slot the inventory reports through method_5439 that holds the given item, and
     * adds up their counts.
     */
    private static int countInInventory(class_1263 inv, class_1792 item) {
        int sum = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (!stack.method_7960() && stack.method_31574(item)) sum += stack.method_7947();
        }
        return sum;
    }

    /**
     * Takes from slots in index order until the amount is used up. handleCheckout counts first, so
     * by the time this runs the full amount is present.
     */
    private static void removeFromInventory(class_1263 inv, class_1792 item, int amount) {
        int remaining = amount;
        for (int i = 0; i < inv.method_5439() && remaining > 0; i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960() || !stack.method_31574(item)) continue;
            int take = Math.min(remaining, stack.method_7947());
            stack.method_7934(take);
            remaining -= take;
        }
    }

    // ----------------------------
    // Commands
    // ----------------------------

    private static void registerCommands() {
        // The requires check admits only a player source that passes isAdmin, so the console and
        // non-admins do not see /billa at all.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(
                    class_2170.method_9247("billa")
                            .requires(source -> {
                                var sourceEntity = source.method_9228();
                                return sourceEntity instanceof class_3222 player && isAdmin(player);
                            })
                            .then(class_2170.method_9247("price")
                                    .then(class_2170.method_9244("amount", IntegerArgumentType.integer(0))
                                            .executes(ctx -> {
                                                class_3222 player = ctx.getSource().method_44023();
                                                int price = IntegerArgumentType.getInteger(ctx, "amount");
                                                registerHeldProduct(player, price);
                                                return 1;
                                            })
                                    )
                            )
                            .then(class_2170.method_9247("shopA").executes(ctx -> {
                                setShopCorner(ctx.getSource().method_44023(), true);
                                return 1;
                            }))
                            .then(class_2170.method_9247("shopB").executes(ctx -> {
                                setShopCorner(ctx.getSource().method_44023(), false);
                                return 1;
                            }))
                            .then(class_2170.method_9247("checkout").executes(ctx -> {
                                class_3222 player = ctx.getSource().method_44023();
                                // The checkout pad becomes whichever block the admin is looking at
                                // within 6 blocks.
                                var hit = player.method_5745(6.0, 0.0F, false);
                                class_2338 pos = ((class_3965) hit).method_17777();
                                setCheckoutPos(player, pos);
                                return 1;
                            }))
                            .then(class_2170.method_9247("placement").executes(ctx -> {
                                class_3222 player = ctx.getSource().method_44023();
                                boolean enabled = togglePlacementMode(player);
                                player.method_7353(class_2561.method_43470("Billa Platziermodus: " + (enabled ? "AN" : "AUS")), false);
                                sendModes(player);
                                return 1;
                            }))
                            .then(class_2170.method_9247("clearcart").executes(ctx -> {
                                class_3222 player = ctx.getSource().method_44023();
                                // Unlike the packet version, this does not send the cart. While
                                // the player is inside, the client sees the empty cart on the
                                // ticker's next 20-tick resend.
                                cart(player).clear();
                                player.method_7353(class_2561.method_43470("Warenkorb geleert."), false);
                                return 1;
                            }))
            );
        });
    }

    // ----------------------------
    // Tick: shop enter/exit + alarm behavior
    // ----------------------------

    private static void registerShopTicker() {
        // Runs at the end of every server tick for every world, first the cleanup, then each
        // player in that world.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (class_3218 world : server.method_3738()) {
                BillaState billa = BillaState.get(world);

                // periodic cleanup: remove armor stands tagged as shelf items
                if (world.method_8510() % 100L == 0L) {
                    for (class_1531 armorStand : world.method_18198(class_1299.field_6131, e -> e.method_5752().contains("billamanager_shelf_item"))) {
                        armorStand.method_31472();
                    }
                }

                for (class_3222 player : world.method_18456()) {
                    enforceRestrictedItems(player, billa);
                    tickPlayerInShop(player, billa);
                }
            }
        });
    }

    /**
     * Runs every tick for every player. Non-admins lose mini-signs, registers, self-checkouts and
     * shelves anywhere. Anyone, admins included, loses wooden axes within 4 blocks of the region
     * while the axe lock is on. Department signs and light rails are not in this list.
     */
    private static void enforceRestrictedItems(class_3222 player, BillaState billa) {
        if (player == null) return;

        boolean removedAny = false;

        class_1263 inv = player.method_31548();
        class_1792 mini = class_7923.field_41178.method_10223(MINI_SIGN_ID);
        class_1792 register = class_7923.field_41178.method_10223(CASH_REGISTER_ID);
        class_1792 selfCheckout = class_7923.field_41178.method_10223(SELF_CHECKOUT_ID);
        class_1792 shelf = class_7923.field_41178.method_10223(SUPERMARKET_SHELF_ID);

        // With no region defined, inShop is false, so the axe lock never applies in that case.
        boolean inShop = billa != null && billa.hasShopRegion() && billa.isInsideShopWithMargin(player.method_24515(), 4);
        class_1792 woodenAxe = class_1802.field_8406;

        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960()) continue;

            // Never allow non-admins to keep Billa building items, even outside the shop.
            if (!isAdmin(player) && (stack.method_31574(mini) || stack.method_31574(register) || stack.method_31574(selfCheckout) || stack.method_31574(shelf))) {
                inv.method_5447(i, class_1799.field_8037);
                removedAny = true;
                continue;
            }

            // In-shop: optional wooden axe prevention (toggleable)
            if (inShop && billa != null && billa.woodenAxeLockEnabled() && stack.method_31574(woodenAxe)) {
                inv.method_5447(i, class_1799.field_8037);
                removedAny = true;
                continue;
            }
        }

        // The axe message is chosen whenever the axe lock is active near the shop; otherwise
        // non-admins get the restricted-item message. Admins outside that case get no message.
        if (removedAny) {
            if (inShop && billa != null && billa.woodenAxeLockEnabled()) {
                player.method_7353(class_2561.method_43470("Im Laden ist keine Holzaxt erlaubt."), true);
            } else if (!isAdmin(player)) {
                player.method_7353(class_2561.method_43470("Dieses Item ist nur für den Billa-Manager verfügbar."), true);
            }
        }
    }

    /**
     * Order per tick: queued mini-sign resends, alarm cooldown, security chase, then the inside
     * and gate logic. tickSecurity therefore sees the guards and cart before this tick's gate
     * check can start a new alarm.
     */
    private static void tickPlayerInShop(class_3222 player, BillaState billa) {
        BillaCart cart = cart(player);
        PlayerShopSession session = SHOP_SESSIONS.computeIfAbsent(player.method_5667(), k -> new PlayerShopSession());

        // resend queued mini-signs
        tickMiniSignResync(player, session);

        if (session.alarmCooldownTicks > 0) session.alarmCooldownTicks--;

        // If player has alarm running, tick it down
        tickSecurity(player, billa, session, cart);

        // Without a region, inside and atGate are the same test, so the non-gate branch below does
        // not run and lastSafePos is not updated in that mode.
        boolean inside = billa.hasShopRegion() ? billa.isInsideShop(player.method_24515()) : isInAnyGate(player, billa);
        boolean atGate = isInAnyGate(player, billa);

        if (inside) {
            session.inside = true;

            // At a gate with a non-empty cart: pull back to the last safe position
            if (!atGate) {
                // The last position inside the shop but not in a gate is recorded every tick; an
                // alarm teleports the player back to it.
                session.lastSafePos = player.method_19538();
            } else if (!cart.isEmpty() && session.lastSafePos != null) {
                // Standing in a gate with goods in the cart triggers the alarm and returns early,
                // so the welcome counter does not advance that tick.
                triggerAlarmAndPullBack(player, billa, session);
                sendCart(player, billa, true);
                return;
            }

            session.ticks++;
            // On the first tick inside, the player gets the welcome, the price list and the cart.
            // After that the cart is re-sent every 20 ticks: at ticks 20, 40 and so on.
            if (session.ticks == 1) {
                player.method_7353(class_2561.method_43470("Willkommen im Billa!"), true);
                sendPrices(player, billa);
                sendCart(player, billa, true);
            }
            if (session.ticks % 20 == 0) {
                sendCart(player, billa, true);
            }
        } else {
            // Leaving resets the counter so the next entry greets the player again. Leaving with a
            // non-empty cart also triggers the alarm, provided a safe position was recorded.
            if (session.inside) {
                session.inside = false;
                session.ticks = 0;
                sendCart(player, billa, false);
                player.method_7353(class_2561.method_43470("Auf Wiedersehen!"), true);

                if (!cart.isEmpty() && session.lastSafePos != null) {
                    triggerAlarmAndPullBack(player, billa, session);
                }
            }
        }
    }

    /**
     * Checks entrances first, then exits. Empty lists give false, so a world with neither a region
     * nor gates never counts anyone as inside.
     */
    private static boolean isInAnyGate(class_3222 player, BillaState billa) {
        // If gates not set, treat as "never inside" (no shopping).
        for (class_2338 base : billa.entranceBases()) {
            if (isNearGateColumn(player, base)) return true;
        }
        for (class_2338 base : billa.exitBases()) {
            if (isNearGateColumn(player, base)) return true;
        }
        return false;
    }

    /**
     * A player is in a column when their horizontal distance to the block centre is at most 1.25
     * and their feet are between the base y and base y + 4. Example: base (10, 64, 5) and player
     * at (11.3, 65, 6.0) give dx 0.8 and dz 0.5, so r2 = 0.89 ≤ 1.5625 and the result is true.
     */
    private static boolean isNearGateColumn(class_3222 player, class_2338 base) {
        class_243 p = player.method_19538();
        // Column is 4 blocks tall: base is the bottom-most block.
        double cx = base.method_10263() + 0.5;
        double cz = base.method_10260() + 0.5;
        double dx = p.field_1352 - cx;
        double dz = p.field_1350 - cz;
        double r2 = dx * dx + dz * dz;
        double radius = 1.25; // allow standing near/in the column centered on these blocks
        double yMin = base.method_10264();
        double yMax = base.method_10264() + 4.0;
        return r2 <= (radius * radius) && p.field_1351 >= yMin && p.field_1351 <= yMax;
    }

    /**
     * Per-player session data, created on first use by tickPlayerInShop or queueMiniSignResync and
     * kept in SHOP_SESSIONS.
     */
    private static final class PlayerShopSession {
        /**
         * Remembers the previous tick's inside result so that leaving is detected only once, on
         * the transition.
         */
        boolean inside = false;
        /**
         * Counts ticks since entering; 1 triggers the welcome and each multiple of 20 triggers a
         * cart resend.
         */
        int ticks = 0;

        // anti-cheat / exits
        class_243 lastSafePos = null;
        /**
         * Set to 60 when the alarm packet is sent and lowered by one per tick, so repeated
         * triggers within 60 ticks do not re-send it.
         */
        int alarmCooldownTicks = 0;

        // security (mobs)
        int securityTicks = 0;
        /**
         * UUIDs of the two spawned guards, looked up each tick in the player's current world.
         */
        UUID guardA = null;
        UUID guardB = null;

        // mini-sign re-sync after break attempts
        final HashMap<Long, Integer> miniSignResync = new HashMap<>();
    }

    private static void queueMiniSignResync(class_3222 player, class_2338 pos) {
        if (player == null || pos == null) return;
        PlayerShopSession session = SHOP_SESSIONS.computeIfAbsent(player.method_5667(), k -> new PlayerShopSession());
        // Re-queuing a position that is already waiting resets its count to 8.
        session.miniSignResync.put(pos.method_10063(), 8); // resend for 8 ticks
    }

    /**
     * An entry set to 8 is sent on eight ticks, counting 8 down to 1, and removed on the ninth.
     * Positions that are not loaded are skipped but still count down.
     */
    private static void tickMiniSignResync(class_3222 player, PlayerShopSession session) {
        if (player == null || session == null) return;
        if (session.miniSignResync.isEmpty()) return;

        class_3218 world = player.method_51469();
        var it = session.miniSignResync.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            int left = e.getValue() == null ? 0 : e.getValue();
            if (left <= 0) {
                it.remove();
                continue;
            }

            class_2338 pos = class_2338.method_10092(e.getKey());
            if (world.method_22340(pos)) {
                class_2586 be = world.method_8321(pos);
                if (be instanceof MiniBillaSignBlockEntity miniSign) {
                    // The packet is built from the sign entity and sent straight to this player's
                    // connection; nothing is broadcast to other players.
                    var packet = class_2622.method_38585(miniSign);
                    if (packet != null) {
                        player.field_13987.method_14364(packet);
                    }
                }
            }

            e.setValue(left - 1);
        }
    }

    /**
     * Callers make sure lastSafePos is not null before calling. The alarm packet (80 ticks) goes
     * out only when the cooldown has run out, while the guards, the teleport back and the two
     * effects are applied on every trigger.
     */
    private static void triggerAlarmAndPullBack(class_3222 player, BillaState billa, PlayerShopSession session) {
        if (session.alarmCooldownTicks <= 0) {
            session.alarmCooldownTicks = 60;
            sendAlarm(player, true, 80);
        }
        // Security: two guards chase the player while the alarm runs.
        ensureSecurity(player, session);
        // A new trigger never shortens a running chase: securityTicks becomes at least 100.
        session.securityTicks = Math.max(session.securityTicks, 100);

        player.method_14251(player.method_51469(), session.lastSafePos.field_1352, session.lastSafePos.field_1351, session.lastSafePos.field_1350, player.method_36454(), player.method_36455());
        // Two effects are applied: one for 60 ticks at amplifier 6 and one for 20 ticks at
        // amplifier 0.
        player.method_6092(new class_1293(class_1294.field_5909, 60, 6, true, false, true));
        player.method_6092(new class_1293(class_1294.field_5919, 20, 0, true, false, true));

        player.method_7353(class_2561.method_43470("ALARM: Bitte zuerst bezahlen!"), true);
    }

    /**
     * If both guards still exist, nothing happens. Otherwise any survivor is removed and a fresh
     * pair is spawned 1.2 blocks to either side of the player on the x axis.
     */
    private static void ensureSecurity(class_3222 player, PlayerShopSession session) {
        class_3218 world = player.method_51469();

        // Already spawned?
        if (session.guardA != null && world.method_14190(session.guardA) != null && session.guardB != null && world.method_14190(session.guardB) != null) {
            return;
        }

        // A guard left over from the old pair goes before a new pair comes.
        despawnGuards(player, session);
        class_1632 guard1 = class_1299.field_6117.method_5883(world);
        class_1632 guard2 = class_1299.field_6117.method_5883(world);
        // If either guard fails to spawn, neither is added to the world, and the session keeps
        // null ids from the despawn above.
        if (guard1 == null || guard2 == null) return;

        class_243 p = player.method_19538();
        guard1.method_5808(p.field_1352 + 1.2, p.field_1351, p.field_1350, 0f, 0f);
        guard2.method_5808(p.field_1352 - 1.2, p.field_1351, p.field_1350, 0f, 0f);

        configureGuard(guard1);
        configureGuard(guard2);

        world.method_8649(guard1);
        world.method_8649(guard2);

        session.guardA = guard1.method_5667();
        session.guardB = guard2.method_5667();
    }

    private static void configureGuard(class_1632 guard) {
        guard.method_5665(class_2561.method_43470("Billa Security"));
        guard.method_5880(true);
        guard.method_5684(true);
        guard.method_5803(true);
        // Attribute tweaks are applied only when the attribute is present, because method_5996 can
        // return null.
        guard.method_5971();
        guard.method_5952(false);

        // No attack damage; fixed movement speed.
        if (guard.method_5996(class_5134.field_23721) != null) {
            guard.method_5996(class_5134.field_23721).method_6192(0.0);
        }
        if (guard.method_5996(class_5134.field_23719) != null) {
            guard.method_5996(class_5134.field_23719).method_6192(0.45);
        }
    }

    /**
     * Runs every tick. While securityTicks is zero or below it calls despawnGuards each time,
     * which costs little once the ids are null.
     */
    private static void tickSecurity(class_3222 player, BillaState billa, PlayerShopSession session, BillaCart cart) {
        if (session.securityTicks <= 0) {
            despawnGuards(player, session);
            return;
        }
        // stop chasing as soon as cart is paid/cleared
        if (cart.isEmpty()) {
            session.securityTicks = 0;
            sendAlarm(player, false, 0);
            despawnGuards(player, session);
            return;
        }
        session.securityTicks--;

        class_3218 world = player.method_51469();
        var eA = session.guardA == null ? null : world.method_14190(session.guardA);
        var eB = session.guardB == null ? null : world.method_14190(session.guardB);

        // Each existing guard is told to move toward the player at speed 1.3; missing guards are
        // simply skipped.
        if (eA instanceof class_1632 a) {
            a.method_5942().method_6335(player, 1.3);
        }
        if (eB instanceof class_1632 b) {
            b.method_5942().method_6335(player, 1.3);
        }

        // keep the player slowed while alarm runs
        player.method_6092(new class_1293(class_1294.field_5909, 10, 6, true, false, true));

        // Every 5 ticks outside the shop, pull the player part of the way back to the last safe position
        if (session.lastSafePos != null && !billa.isInsideShop(player.method_24515()) && session.securityTicks % 5 == 0) {
            class_243 from = player.method_19538();
            class_243 to = session.lastSafePos;
            class_243 mid = from.method_35590(to, 0.55);
            player.method_14251(world, mid.field_1352, mid.field_1351, mid.field_1350, player.method_36454(), player.method_36455());
        }
    }

    /**
     * Removes any guard that can still be found and always clears both ids, so ensureSecurity
     * spawns a fresh pair next time.
     */
    private static void despawnGuards(class_3222 player, PlayerShopSession session) {
        class_3218 world = player.method_51469();
        if (session.guardA != null) {
            var e = world.method_14190(session.guardA);
            if (e != null) e.method_31472();
        }
        if (session.guardB != null) {
            var e = world.method_14190(session.guardB);
            if (e != null) e.method_31472();
        }
        session.guardA = null;
        session.guardB = null;
    }

    /**
     * Returns the text after the first colon, or the whole id if there is none, so
     * "minecraft:apple" becomes "apple".
     */
    private static String shortName(String itemId) {
        int idx = itemId.indexOf(':');
        return idx >= 0 ? itemId.substring(idx + 1) : itemId;
    }
}
