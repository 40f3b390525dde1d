// Stand-in for net.minecraft.server.network.ServerPlayerInteractionManager (Minecraft 1.20.1); not the real game:
// what a player's click does on the server.
package net.minecraft;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;

public class class_3225 {
    private final class_3222 player;

    public class_3225(class_3222 player) { this.player = player; }

    /**
     * Ignores sneaking, game mode and cooldowns; only block items act, where the game runs any
     * item's use on a block.
     */
    public class_1269 interactBlock(class_1268 hand, class_3965 hit) {
        class_3218 world = player.method_51469();
        class_1269 result = UseBlockCallback.EVENT.invoker().interact(player, world, hand, hit);
        if (result != class_1269.field_5811) return result;
        class_2680 state = world.method_8320(hit.method_17777());
        result = state.method_26204().method_9534(state, world, hit.method_17777(), player, hand, hit);
        if (result != class_1269.field_5811) return result;
        class_1799 stack = player.method_5998(hand);
        if (!(stack.method_7909() instanceof class_1747 blockItem)) return class_1269.field_5811;
        class_1750 ctx = new class_1750(player, hand, hit);
        class_2338 pos = ctx.method_8037();
        if (!world.method_8320(pos).method_26166(ctx)) return class_1269.field_5814;
        class_2680 placed = blockItem.getBlock().method_9605(ctx);
        if (placed == null) return class_1269.field_5814;
        world.method_8652(pos, placed, 11);
        blockItem.getBlock().method_9567(world, pos, placed, player, stack);
        // Takes one item even in creative, unlike the game.
        stack.method_7934(1);
        return class_1269.field_5812;
    }

    /** Returns whether the block was broken. */
    public boolean attackBlock(class_2338 pos, class_2350 side) {
        // Breaks at once, unlike the game's timed survival breaking.
        class_3218 world = player.method_51469();
        if (AttackBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, pos, side) != class_1269.field_5811) return false;
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(world, player, pos, world.method_8320(pos), world.method_8321(pos))) return false;
        return world.method_22352(pos, true);
    }

    public class_1269 interactEntity(class_1297 entity, class_1268 hand) {
        return UseEntityCallback.EVENT.invoker().interact(player, player.method_51469(), hand, entity, null);
    }

    /** On PASS the attack lands: an entity that is not invulnerable is destroyed. */
    public class_1269 attackEntity(class_1297 entity) {
        class_1269 result = AttackEntityCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808, entity, null);
        // The game deals damage rather than removing it.
        if (result == class_1269.field_5811 && !entity.isInvulnerable()) entity.method_31472();
        return result;
    }
}
