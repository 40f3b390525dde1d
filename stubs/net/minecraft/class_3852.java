// Stand-in for net.minecraft.village.VillagerProfession (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_3852 {
    public static final class_3852 field_17052 = new class_3852();
}
