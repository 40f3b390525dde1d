// Stand-in for net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking (Fabric API); not the real Fabric API:
// packets go in process to the connected client, whose receiver runs as on the network thread.
package net.fabricmc.fabric.api.networking.v1;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new LinkedHashMap<>();

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static Set<class_2960> getGlobalReceivers() { return RECEIVERS.keySet(); }

    public static PlayChannelHandler receiver(class_2960 channel) { return RECEIVERS.get(channel); }

    public static boolean canSend(class_3222 player, class_2960 channel) {
        return player.field_13987.client != null && ClientPlayNetworking.receiver(channel) != null;
    }

    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        class_310 client = player.field_13987.client;
        ClientPlayNetworking.PlayChannelHandler handler = ClientPlayNetworking.receiver(channel);
        // Drops the packet silently when no client is connected or the client has no receiver for
        // the channel, whereas the real Fabric API sends it without checking.
        if (client == null || handler == null) return;
        client.deliver(() -> handler.receive(client, client.networkHandler, buf, ClientPlayNetworking::send));
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
