// Stand-in for net.minecraft.village.VillagerData (Minecraft 1.20.1); not the real game.
package net.minecraft;

public record class_3850(class_3854 type, class_3852 profession) {
    public class_3850 method_16921(class_3852 profession) { return new class_3850(type, profession); }

    public class_3850 method_16922(class_3854 type) { return new class_3850(type, profession); }
}
