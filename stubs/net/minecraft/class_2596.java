// Stand-in for net.minecraft.network.packet.Packet (Minecraft 1.20.1); not the real game.
package net.minecraft;

public interface class_2596<T> {
}
