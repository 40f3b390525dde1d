/*
 * Lets the admin screen hand off to the world so the user can pick a block for a shop corner, the
 * entrance, the exit or the checkout. begin stores the pending Type and the tab to return to, then
 * closes the current screen. The next block use or attack in a world with field_9236 set goes to
 * select, which sends the matching C2S packet with the block position and reopens the admin screen
 * on the saved tab. While a selection is pending, a hint is re-sent every client tick; the static
 * pending field links all these steps.
 */
package at.billa.billamanager.client;

import at.billa.billamanager.net.BillaPackets;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3965;

public final class BlockSelectMode {
    private BlockSelectMode() {}

    public enum Type {
        SHOP_A, SHOP_B,
        ENTRANCE, EXIT,
        CHECKOUT
    }

    /**
     * Null means no selection is active; begin sets it and select clears it, so each begin
     * captures a single block.
     */
    private static Type pending = null;
    /**
     * Never null, because begin replaces a null argument with FILIALE.
     */
    private static AdminScreen.Tab reopenTab = AdminScreen.Tab.FILIALE;

    public static void init() {
        UseBlockCallback.EVENT.register(BlockSelectMode::onUseBlock);
        AttackBlockCallback.EVENT.register(BlockSelectMode::onAttackBlock);
        ClientTickEvents.END_CLIENT_TICK.register(BlockSelectMode::tickHint);
    }

    /**
     * Calling begin again before a click overwrites the pending type and the reopen tab.
     */
    public static void begin(Type type, AdminScreen.Tab tabToReopen) {
        pending = type;
        reopenTab = tabToReopen == null ? AdminScreen.Tab.FILIALE : tabToReopen;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            mc.field_1724.method_7353(class_2561.method_43470("Klicke jetzt einen Block zum Setzen.")
                    .method_27692(class_124.field_1065), true);
        }

        // Close the admin screen so the user can interact with the world.
        if (mc.field_1755 != null) {
            mc.method_1507(null);
        }
    }

    private static class_1269 onUseBlock(class_1657 player, class_1937 world, class_1268 hand, class_3965 hit) {
        // Returns field_5811 when the world check fails or nothing is pending, and field_5812 once
        // the click has been taken as the selection.
        if (world == null || !world.field_9236) return class_1269.field_5811;
        if (pending == null) return class_1269.field_5811;
        select(hit.method_17777());
        return class_1269.field_5812;
    }

    private static class_1269 onAttackBlock(class_1657 player, class_1937 world, class_1268 hand, class_2338 pos, class_2350 dir) {
        if (world == null || !world.field_9236) return class_1269.field_5811;
        if (pending == null) return class_1269.field_5811;
        // Attacking a block selects it just as using one does, so either interaction completes the
        // selection.
        select(pos);
        return class_1269.field_5812;
    }

    private static void select(class_2338 pos) {
        Type type = pending;
        // Cleared before sending, so a second callback for the same click finds nothing pending
        // and returns field_5811.
        pending = null;

        class_2960 packet = switch (type) {
            case SHOP_A -> BillaPackets.C2S_SET_SHOP_CORNER_A;
            case SHOP_B -> BillaPackets.C2S_SET_SHOP_CORNER_B;
            case ENTRANCE -> BillaPackets.C2S_SET_ENTRANCE;
            case EXIT -> BillaPackets.C2S_SET_EXIT;
            case CHECKOUT -> BillaPackets.C2S_SET_CHECKOUT;
        };

        class_2540 buf = new class_2540(Unpooled.buffer());
        // The payload is only the position; the packet id chosen above says which point it sets,
        // e.g. ENTRANCE sends C2S_SET_ENTRANCE with the clicked pos.
        buf.method_10807(pos);
        ClientPlayNetworking.send(packet, buf);

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            mc.field_1724.method_7353(class_2561.method_43470("Gesetzt: " + pos.method_23854())
                    .method_27692(class_124.field_1060), true);
        }

        // Reopen the admin screen after selection.
        mc.method_1507(new AdminScreen(reopenTab));
    }

    private static void tickHint(class_310 mc) {
        // Does nothing unless a selection is pending and both field_1724 and field_1687 are set,
        // so the hint stops being refreshed once select clears pending.
        if (pending == null) return;
        if (mc.field_1724 == null) return;
        if (mc.field_1687 == null) return;

        // Shows the hint in the action bar while a selection is pending.
        mc.field_1724.method_7353(class_2561.method_43470("Auswahl aktiv: Klicke einen Block …")
                .method_27692(class_124.field_1065), true);
    }
}
