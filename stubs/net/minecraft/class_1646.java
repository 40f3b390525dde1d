// Stand-in for net.minecraft.entity.passive.VillagerEntity (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_1646 extends class_1308 {
    private class_3850 villagerData = new class_3850(class_3854.field_17073, null);

    public class_1646(class_1299<? extends class_1646> type, class_1937 world) { super(type, world); }

    public class_3850 method_7231() { return villagerData; }

    public void method_7195(class_3850 data) { this.villagerData = data; }
}
