// Stand-in for net.minecraft.block.BlockRenderType (Minecraft 1.20.1); not the real game.
package net.minecraft;

public enum class_2464 {
    INVISIBLE, field_11458
}
