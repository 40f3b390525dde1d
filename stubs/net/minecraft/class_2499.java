// Stand-in for net.minecraft.nbt.NbtList (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> items = new ArrayList<>();

    @Override public class_2520 get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
    @Override public class_2520 set(int i, class_2520 e) { return items.set(i, e); }
    @Override public void add(int i, class_2520 e) { items.add(i, e); }
    @Override public class_2520 remove(int i) { return items.remove(i); }

    /**
     * Elements of any type are accepted and the result is always true; the game's list keeps one
     * element type and refuses a mismatch.
     */
    public boolean method_10531(int i, class_2520 e) {
        items.add(i, e);
        return true;
    }

    public class_2487 method_10602(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof class_2487 c ? c : new class_2487();
    }

    @Override public byte getType() { return 9; }

    @Override public class_2499 copy() {
        class_2499 out = new class_2499();
        for (class_2520 e : items) out.add(e.copy());
        return out;
    }
}
