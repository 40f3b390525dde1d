// Stand-in for net.minecraft.util.StringIdentifiable (Minecraft 1.20.1); not the real game.
package net.minecraft;

public interface class_3542 {
    String method_15434();
}
