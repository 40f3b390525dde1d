// Stand-in for net.minecraft.client.MinecraftClient (Minecraft 1.20.1); not the real game: no window, rendering or sound.
package net.minecraft;

import java.util.ArrayDeque;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_918 itemRenderer = new class_918();
    private final class_1041 window = new class_1041(854, 480);
    public class_634 networkHandler;

    public static class_310 method_1551() { return INSTANCE; }

    public class_918 method_1480() { return itemRenderer; }

    public class_1041 method_22683() { return window; }

    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private int delivering;

    /** At once, as on the client thread; a task handed over while a packet is delivered waits for the next tick. */
    public void execute(Runnable task) {
        if (delivering > 0) tasks.add(task);
        else task.run();
    }

    /** Runs a packet's receiver as the network thread would. */
    public void deliver(Runnable receiver) {
        delivering++;
        try {
            receiver.run();
        } finally {
            delivering--;
        }
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
    }

    /** Joins the connected server player's world as the client's player. */
    public void connect(class_3222 serverPlayer) {
        field_1687 = new class_638();
        field_1724 = new class_746(field_1687, serverPlayer.method_7334());
        field_1687.method_8649(field_1724);
        field_1755 = null;
        tasks.clear();
        networkHandler = new class_634(serverPlayer);
        serverPlayer.field_13987.client = this;
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void renderHud(class_332 context) { HudRenderCallback.EVENT.invoker().onHudRender(context, 0f); }

    /** A right click on a block: the client's callbacks first, then the server side on PASS. */
    public class_1269 useBlock(class_1268 hand, class_3965 hit) {
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(field_1724, field_1687, hand, hit);
        return result != class_1269.field_5811 ? result : networkHandler.serverPlayer.interactionManager.interactBlock(hand, hit);
    }

    /** A left click on a block: the client's callbacks first, then the server side on PASS. */
    public boolean attackBlock(class_2338 pos, class_2350 side) {
        if (AttackBlockCallback.EVENT.invoker().interact(field_1724, field_1687, class_1268.field_5808, pos, side) != class_1269.field_5811) return false;
        return networkHandler.serverPlayer.interactionManager.attackBlock(pos, side);
    }
}
