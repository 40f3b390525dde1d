// Stand-in for net.minecraft.entity.decoration.ItemFrameEntity (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_1533 extends class_1297 {
    private class_1799 heldStack = class_1799.field_8037;

    public class_1533(class_1937 world, class_2338 pos, class_2350 facing) {
        super(class_1299.ITEM_FRAME, world);
        // Ignores facing and centres the frame on the block, whereas the game stores the facing
        // and offsets the frame toward that side.
        setPosition(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
    }

    public class_1799 getHeldItemStack() { return heldStack; }

    public void method_6933(class_1799 stack, boolean update) { this.heldStack = stack; }
}
