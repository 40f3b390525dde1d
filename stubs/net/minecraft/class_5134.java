// Stand-in for net.minecraft.entity.attribute.EntityAttributes (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_5134 {
    public static final class_1320 field_23721 = new class_1320("generic.attack_damage");
    public static final class_1320 field_23719 = new class_1320("generic.movement_speed");
}
