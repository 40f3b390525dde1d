// Stand-in for net.minecraft.client.network.ClientPlayNetworkHandler (Minecraft 1.20.1); not the real game: the in-process link to the server player.
package net.minecraft;

public class class_634 {
    public final class_3222 serverPlayer;

    public class_634(class_3222 serverPlayer) { this.serverPlayer = serverPlayer; }
}
