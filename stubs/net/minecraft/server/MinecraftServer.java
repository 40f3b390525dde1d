// Stand-in for net.minecraft.server.MinecraftServer (Minecraft 1.20.1); not the real game server: one thread, one world, no network.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5558;

/**
 * Ticks one world on one thread: time, block-entity tickers and menu checks, then only the
 * end-of-tick event, not the start-of-tick one Minecraft also fires.
 */
public class MinecraftServer {
    private final List<class_3218> worlds = new ArrayList<>();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    /** savedData: a world's saved persistent states to start from (see PersistentStateManager.save), or an empty compound. */
    public MinecraftServer(class_2487 savedData) { worlds.add(new class_3218(savedData)); }

    public Iterable<class_3218> method_3738() { return worlds; }

    public class_3218 getOverworld() { return worlds.get(0); }

    public CommandDispatcher<class_2168> getCommandDispatcher() { return dispatcher; }

    /**
     * Runs the task at once on the calling thread.
     */
    public void execute(Runnable task) { task.run(); }

    public class_3222 addPlayer(String name) {
        class_3222 player = new class_3222(this, getOverworld(), new GameProfile(UUID.randomUUID(), name));
        getOverworld().method_8649(player);
        return player;
    }

    public void tick() {
        for (class_3218 world : worlds) {
            world.tickTime();
            for (Map.Entry<class_2338, class_2586> e : List.copyOf(world.blockEntities().entrySet())) tickBlockEntity(world, e.getValue());
            for (class_3222 player : world.method_18456()) {
                // A player whose open menu no longer accepts them has it closed.
                if (player.currentScreenHandler != null && !player.currentScreenHandler.method_7597(player)) player.closeHandledScreen();
            }
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void tickBlockEntity(class_3218 world, class_2586 be) {
        if (world.method_8321(be.method_11016()) != be || !(be.method_11010().method_26204() instanceof class_2343 provider)) return;
        class_5558 ticker = provider.method_31645(world, be.method_11010(), be.getType());
        if (ticker != null) ticker.tick(world, be.method_11016(), be.method_11010(), be);
    }
}
