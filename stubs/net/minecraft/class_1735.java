// Stand-in for net.minecraft.screen.slot.Slot (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_1735 {
    public final class_1263 inventory;
    private final int index;
    public final int x, y;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.inventory = inventory;
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public class_1799 getStack() { return inventory.method_5438(index); }

    public void setStack(class_1799 stack) { inventory.method_5447(index, stack); }

    public boolean method_7680(class_1799 stack) { return true; }

    public boolean method_7674(class_1657 player) { return true; }

    /**
     * Fixed at 64 in this stub, whereas the game asks the inventory for its per-stack limit.
     */
    public int method_7675() { return 64; }
}
