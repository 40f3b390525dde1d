// Stand-in for net.minecraft.item.ItemConvertible (Minecraft 1.20.1); not the real game.
package net.minecraft;

public interface class_1935 {
    class_1792 asItem();
}
