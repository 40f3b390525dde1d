// Stand-in for net.minecraft.server.world.ServerChunkManager (Minecraft 1.20.1); not the real game: no chunks to resend.
package net.minecraft;

public class class_3215 {
    public void method_14128(class_2338 pos) {}
}
