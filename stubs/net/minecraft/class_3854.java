// Stand-in for net.minecraft.village.VillagerType (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_3854 {
    public static final class_3854 field_17073 = new class_3854();
}
