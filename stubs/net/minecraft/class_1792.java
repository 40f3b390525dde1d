// Stand-in for net.minecraft.item.Item (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final int maxCount;

    public class_1792(class_1793 settings) { this.maxCount = settings.maxCount; }

    public int getMaxCount() { return maxCount; }

    public boolean method_31568() { return true; }

    /**
     * Keeps '/' in the path, where the game's translation key turns it into '.'.
     */
    public String method_7876() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    @Override public class_1792 asItem() { return this; }

    @Override public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }

    public static class class_1793 {
        int maxCount = 64;

        public class_1793 maxCount(int maxCount) { this.maxCount = maxCount; return this; }
    }
}
