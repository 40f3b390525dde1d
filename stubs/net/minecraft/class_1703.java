// Stand-in for net.minecraft.screen.ScreenHandler (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {
    public final class_3917 type;
    public final int syncId;
    public final List<class_1735> slots = new ArrayList<>();
    private class_1799 cursorStack = class_1799.field_8037;

    protected class_1703(class_3917 type, int syncId) {
        this.type = type;
        this.syncId = syncId;
    }

    protected class_1735 method_7621(class_1735 slot) {
        slots.add(slot);
        return slot;
    }

    /** PICKUP swaps the cursor with the slot where the slot lets the stack out and the cursor in. */
    public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
        if (actionType != class_1713.PICKUP || slotIndex < 0 || slotIndex >= slots.size()) return;
        class_1735 slot = slots.get(slotIndex);
        if (!slot.method_7674(player)) return;
        if (!cursorStack.method_7960() && (!slot.method_7680(cursorStack) || cursorStack.method_7947() > slot.method_7675())) return;
        class_1799 taken = slot.getStack();
        slot.setStack(cursorStack);
        cursorStack = taken;
    }

    public abstract class_1799 method_7601(class_1657 player, int slot);

    public abstract boolean method_7597(class_1657 player);

    public void method_7623() {}

    /** ScreenHandler.onClosed: the host calls it when the player leaves the menu; the cursor stack goes back to the player. */
    public void method_7595(class_1657 player) {
        if (!cursorStack.method_7960() && !player.method_31548().method_7394(cursorStack)) player.method_7328(cursorStack, false);
        cursorStack = class_1799.field_8037;
    }
}
