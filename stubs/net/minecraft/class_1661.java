// Stand-in for net.minecraft.entity.player.PlayerInventory (Minecraft 1.20.1); not the real game.
package net.minecraft;

/** Slots 0-35 main (0-8 hotbar), 36-39 armor, 40 offhand. */
public class class_1661 extends class_1277 {
    public static final int MAIN_SIZE = 36;
    public static final int OFF_HAND_SLOT = 40;
    public int selectedSlot = 0;

    public class_1661() { super(41); }

    public class_1799 getMainHandStack() { return method_5438(selectedSlot); }

    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        // Merges into slots 0 to 35 in order only, whereas the game tries the selected slot and
        // then the offhand first.
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            class_1799 slot = method_5438(i);
            if (!slot.method_7960() && class_1799.method_31577(slot, stack)) {
                int move = Math.min(stack.method_7947(), slot.method_7914() - slot.method_7947());
                if (move > 0) {
                    slot.method_7933(move);
                    stack.method_7934(move);
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.method_7960(); i++) {
            if (method_5438(i).method_7960()) {
                int move = Math.min(stack.method_7947(), stack.method_7914());
                method_5447(i, stack.method_46651(move));
                stack.method_7934(move);
            }
        }
        return stack.method_7960();
    }
}
