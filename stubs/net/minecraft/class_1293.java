// Stand-in for net.minecraft.entity.effect.StatusEffectInstance (Minecraft 1.20.1); not the real game.
package net.minecraft;

public record class_1293(class_1291 type, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
}
