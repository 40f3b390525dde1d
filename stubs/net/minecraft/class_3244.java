// Stand-in for net.minecraft.server.network.ServerPlayNetworkHandler (Minecraft 1.20.1); not the real game: an in-process connection.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;

public class class_3244 {
    private final MinecraftServer server;
    public class_3222 field_14140;
    /** The in-process client connected to this player, or null. */
    public class_310 client;
    public final List<class_2596<?>> sentPackets = new ArrayList<>();

    public class_3244(MinecraftServer server, class_3222 player) {
        this.server = server;
        this.field_14140 = player;
    }

    public void method_14364(class_2596<?> packet) { sentPackets.add(packet); }

    /** Runs the typed command line for the player; errors go to the player's chat. */
    public void onCommandExecution(class_7472 packet) {
        try {
            server.getCommandDispatcher().execute(packet.command(), new class_2168(field_14140));
        } catch (CommandSyntaxException e) {
            field_14140.method_7353(class_2561.method_43470(e.getMessage()), false);
        }
    }
}
