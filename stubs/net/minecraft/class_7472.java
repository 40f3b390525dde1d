// Stand-in for net.minecraft.network.packet.c2s.play.CommandExecutionC2SPacket (Minecraft 1.20.1); not the real game.
package net.minecraft;

public record class_7472(String command) {
}
