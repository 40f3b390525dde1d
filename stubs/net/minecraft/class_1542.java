// Stand-in for net.minecraft.entity.ItemEntity (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 world, class_1799 stack) {
        super(class_1299.ITEM, world);
        this.stack = stack;
    }

    public class_1799 getStack() { return stack; }
}
