/*
 * Wires up the client side of the mod at startup: it initialises CartHud and BlockSelectMode,
 * registers the three block-entity renderers and the O key binding, and installs one receiver per
 * server-to-client packet. Most receivers read their payload on the receiving thread, then pass
 * plain values to client.execute, which opens a screen or updates the ClientModes flags. The
 * admin, mini-sign and shelf screens send C2S_REQUEST_PRICES as soon as they open. A block-outline
 * hook then uses the ClientModes flags and the profile name to hide the mod's three placeable
 * blocks from everyone but store_manager in placement or build mode.
 */
package at.billa.billamanager.client;

import at.billa.billamanager.BillaManagerMod;
import at.billa.billamanager.client.hud.CartHud;
import at.billa.billamanager.client.render.DepartmentSignRenderer;
import at.billa.billamanager.client.render.MiniBillaSignRenderer;
import at.billa.billamanager.client.render.SupermarketShelfRenderer;
import at.billa.billamanager.net.BillaPackets;

import io.netty.buffer.Unpooled;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2540;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_5616;

import org.lwjgl.glfw.GLFW;

public class BillaManagerClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        CartHud.init();

        // BlockSelectMode.init adds its block use, block attack and end-of-tick callbacks, which
        // must be in place before any admin screen calls BlockSelectMode.begin.
        BlockSelectMode.init();

        // Each call pairs a block-entity type from BillaManagerMod with its renderer constructor;
        // the three pairs are independent of each other.
        class_5616.method_32144(BillaManagerMod.MINI_SIGN_BLOCK_ENTITY, MiniBillaSignRenderer::new);
        class_5616.method_32144(BillaManagerMod.SHELF_BLOCK_ENTITY, SupermarketShelfRenderer::new);
        class_5616.method_32144(BillaManagerMod.DEPT_SIGN_BLOCK_ENTITY, DepartmentSignRenderer::new);

        // Open cart menu (default O)
        class_304 openCart = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.billamanager.open_cart",
                GLFW.GLFW_KEY_O,
                "category.billamanager"
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop repeats while method_1436 returns true, and each continue skips only that
            // pass, so the key opens the cart only while field_1724 is set and CartHud.isInShop()
            // is true.
            while (openCart.method_1436()) {
                if (client.field_1724 == null) continue;
                if (!CartHud.isInShop()) continue;
                client.method_1507(new CartScreen());
            }
        });

        // Open admin screen when server sends packet
        ClientPlayNetworking.registerGlobalReceiver(BillaPackets.S2C_OPEN_ADMIN, (client, handler, buf, responseSender) -> {
            // The screen change is deferred to client.execute and re-checks field_1724 there,
            // doing nothing when it is null.
            client.execute(() -> {
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 == null) return;
                mc.method_1507(new AdminScreen(AdminScreen.Tab.PRODUKTE));
                // request latest prices when opening items page
                ClientPlayNetworking.send(BillaPackets.C2S_REQUEST_PRICES, PacketByteBufs.empty());
            });
        });

        // Prices sync (used by admin screen)
        ClientPlayNetworking.registerGlobalReceiver(BillaPackets.S2C_PRICES, (client, handler, buf, responseSender) -> {
            // Unlike most receivers, this one and the cart receiver below hand the buffer straight
            // to AdminState.readPrices or CartHud.readCart without client.execute.
            AdminState.readPrices(buf);
        });

        // Cart + alarm sync
        ClientPlayNetworking.registerGlobalReceiver(BillaPackets.S2C_CART, (client, handler, buf, responseSender) -> {
            CartHud.readCart(buf);
        });

        ClientPlayNetworking.registerGlobalReceiver(BillaPackets.S2C_ALARM, (client, handler, buf, responseSender) -> {
            // The boolean must be read before the method_10816 int, because fields come off the
            // buffer in the order the sender wrote them.
            boolean active = buf.readBoolean();
            int ticks = buf.method_10816();
            CartHud.setAlarm(active, ticks);
        });

        // Modes sync (Build/Placement + locks)
        ClientPlayNetworking.registerGlobalReceiver(BillaPackets.S2C_MODES, (client, handler, buf, responseSender) -> {
            // All four flags are read before client.execute, so the deferred task captures only
            // their copies and never touches buf after the handler returns.
            boolean placement = buf.readBoolean();
            boolean build = buf.readBoolean();
            boolean commandLock = buf.readBoolean();
            boolean axeLock = buf.readBoolean();
            client.execute(() -> {
                ClientModes.placementMode = placement;
                ClientModes.buildMode = build;
                ClientModes.commandLockEnabled = commandLock;
                ClientModes.woodenAxeLockEnabled = axeLock;
            });
        });

        // Mini sign edit screen
        ClientPlayNetworking.registerGlobalReceiver(BillaPackets.S2C_OPEN_MINISIGN_EDIT, (client, handler, buf, responseSender) -> {
            var pos = buf.method_10811();
            var front = buf.method_10800(512);
            var back = buf.method_10800(512);
            client.execute(() -> {
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 == null) return;
                mc.method_1507(new MiniSignEditScreen(pos, front, back));
                // request latest prices
                ClientPlayNetworking.send(BillaPackets.C2S_REQUEST_PRICES, PacketByteBufs.empty());
            });
        });

        // Self checkout screen
        ClientPlayNetworking.registerGlobalReceiver(BillaPackets.S2C_OPEN_SELF_CHECKOUT, (client, handler, buf, responseSender) -> {
            var base = buf.method_10811();
            int totalRounded = buf.method_10816();
            String currency = buf.method_10800(16);
            client.execute(() -> {
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 == null) return;
                mc.method_1507(new SelfCheckoutScreen(base, totalRounded, currency));
            });
        });


        // Shelf edit screen
        ClientPlayNetworking.registerGlobalReceiver(BillaPackets.S2C_OPEN_SHELF_EDIT, (client, handler, buf, responseSender) -> {
            var pos = buf.method_10811();
            String top = buf.method_10800(512);
            String mid = buf.method_10800(512);
            String bot = buf.method_10800(512);
            client.execute(() -> {
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 == null) return;
                mc.method_1507(new ShelfEditScreen(pos, top, mid, bot));
                // The shelf editor asks for fresh prices right after opening, as the admin and
                // mini-sign screens do; the self-checkout and department sign screens do not.
                ClientPlayNetworking.send(BillaPackets.C2S_REQUEST_PRICES, PacketByteBufs.empty());
            });
        });

        // Department sign edit screen
        ClientPlayNetworking.registerGlobalReceiver(BillaPackets.S2C_OPEN_DEPT_SIGN_EDIT, (client, handler, buf, responseSender) -> {
            var pos = buf.method_10811();
            // Read with 64, the same value DepartmentSignEditScreen.save passes when it writes the
            // edited text back.
            String text = buf.method_10800(64);
            client.execute(() -> {
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 == null) return;
                mc.method_1507(new DepartmentSignEditScreen(pos, text));
            });
        });

        // Only the manager sees the outline of these blocks, and only while placing/building.
        // For all other players the outline stays hidden client-side.
        WorldRenderEvents.BLOCK_OUTLINE.register((context, hit) -> {
            // Mini sign
            if (hit.blockState().method_27852(BillaManagerMod.MINI_SIGN)) {
                // Returning true keeps the outline and false hides it; with no field_1724 the
                // outline is left shown.
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 == null) return true;
                boolean isManager = "store_manager".equals(mc.field_1724.method_7334().getName());
                if (!isManager) return false;
                // A manager with either mode on falls through to the final return true, e.g.
                // store_manager with buildMode true sees the mini-sign outline, but with both
                // flags false does not.
                if (!ClientModes.placementMode && !ClientModes.buildMode) return false; // hide outline
            }

            // Shelf outline only shown to the manager while placing/building.
            if (hit.blockState().method_27852(BillaManagerMod.SUPERMARKET_SHELF)) {
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 == null) return true;
                boolean isManager = "store_manager".equals(mc.field_1724.method_7334().getName());
                if (!isManager) return false;
                if (!ClientModes.placementMode && !ClientModes.buildMode) return false;
            }

            // Department sign outline only shown to the manager while placing/building.
            if (hit.blockState().method_27852(BillaManagerMod.DEPT_SIGN)) {
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 == null) return true;
                boolean isManager = "store_manager".equals(mc.field_1724.method_7334().getName());
                if (!isManager) return false;
                if (!ClientModes.placementMode && !ClientModes.buildMode) return false;
            }

            // Reached for every other block, and for the manager while placement or build mode is
            // on.
            return true;
        });
    }

    /**
     * Builds a class_2540 over a fresh Unpooled buffer for requests such as C2S_REQUEST_PRICES
     * that carry no payload; each call makes a new buffer.
     */
    private static final class PacketByteBufs {
        static class_2540 empty() {
            return new class_2540(Unpooled.buffer());
        }
    }
}
