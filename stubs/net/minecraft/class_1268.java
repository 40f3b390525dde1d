// Stand-in for net.minecraft.util.Hand (Minecraft 1.20.1); not the real game.
package net.minecraft;

public enum class_1268 {
    field_5808, OFF_HAND
}
