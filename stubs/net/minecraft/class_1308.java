// Stand-in for net.minecraft.entity.mob.MobEntity (Minecraft 1.20.1); not the real game: no AI, navigation only records its target.
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private boolean persistent, aiDisabled, canPickUpLoot;
    private final class_1408 navigation = new class_1408();

    protected class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
        // Only these two attributes are registered here, so any other attribute lookup gives null,
        // whereas a real mob carries its type's full default set.
        attributes.put(class_5134.field_23721, new class_1324());
        attributes.put(class_5134.field_23719, new class_1324());
    }

    public boolean isPersistent() { return persistent; }
    public void method_5971() { persistent = true; }
    public boolean isAiDisabled() { return aiDisabled; }
    public void method_5977(boolean aiDisabled) { this.aiDisabled = aiDisabled; }
    public void method_5952(boolean canPickUpLoot) { this.canPickUpLoot = canPickUpLoot; }
    public class_1408 method_5942() { return navigation; }
}
