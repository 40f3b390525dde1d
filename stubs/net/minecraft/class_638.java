// Stand-in for net.minecraft.client.world.ClientWorld (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638() { super(true); }
}
