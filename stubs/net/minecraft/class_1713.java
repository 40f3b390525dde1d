// Stand-in for net.minecraft.screen.slot.SlotActionType (Minecraft 1.20.1); not the real game.
package net.minecraft;

public enum class_1713 {
    PICKUP, QUICK_MOVE
}
