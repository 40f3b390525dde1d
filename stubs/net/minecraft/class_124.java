// Stand-in for net.minecraft.util.Formatting (Minecraft 1.20.1); not the real game.
package net.minecraft;

public enum class_124 {
    field_1054, field_1060, field_1065, field_1080
}
