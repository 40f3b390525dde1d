// Stand-in for net.minecraft.registry.Registries (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_2248> field_41175 = new class_2378<>(new class_2960("air"));
    public static final class_2378<class_1792> field_41178 = new class_2378<>(new class_2960("air"));
    public static final class_2378<class_2591<?>> field_41181 = new class_2378<>(null);

    static {
        // The vanilla entries are registered as soon as the registries exist.
        class_2246.bootstrap();
        class_1802.bootstrap();
    }
}
