// Stand-in for net.minecraft.world.WorldAccess (Minecraft 1.20.1); not the real game.
package net.minecraft;

public interface class_1936 extends class_1922 {
}
