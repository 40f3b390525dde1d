// Stand-in for net.minecraft.entity.attribute.EntityAttributeInstance (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_1324 {
    private double baseValue;

    public double getBaseValue() { return baseValue; }

    public void method_6192(double baseValue) { this.baseValue = baseValue; }
}
