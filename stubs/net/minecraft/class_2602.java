// Stand-in for net.minecraft.network.listener.ClientPlayPacketListener (Minecraft 1.20.1); not the real game.
package net.minecraft;

public interface class_2602 {
}
