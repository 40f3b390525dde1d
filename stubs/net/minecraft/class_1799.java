// Stand-in for net.minecraft.item.ItemStack (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.Objects;

public class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.AIR, 0);

    private final class_1792 item;
    private int count;
    private class_2487 nbt;

    public class_1799(class_1935 item) { this(item, 1); }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? class_1802.AIR : item.asItem();
        this.count = count;
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.AIR : item; }
    public boolean method_7960() { return item == class_1802.AIR || count <= 0; }
    public boolean method_31574(class_1792 other) { return method_7909() == other; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7933(int n) { count += n; }
    public void method_7934(int n) { count -= n; }
    public int method_7914() { return item.getMaxCount(); }

    public class_2487 method_7969() { return nbt; }

    public class_2487 method_7948() {
        if (nbt == null) nbt = new class_2487();
        return nbt;
    }

    public class_2487 method_7911(String key) {
        class_2487 root = method_7948();
        if (!root.method_10573(key, 10)) root.method_10566(key, new class_2487());
        return root.method_10562(key);
    }

    public class_1799 method_7977(class_2561 name) {
        // A null name is passed to the serializer here, whereas the game removes the Name entry
        // instead.
        method_7911("display").method_10582("Name", class_2561.class_2562.method_10867(name));
        return this;
    }

    public class_1799 method_7972() { return method_46651(count); }

    public class_1799 method_46651(int newCount) {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, newCount);
        if (nbt != null) copy.nbt = nbt.copy();
        return copy;
    }

    public class_2487 method_7953(class_2487 out) {
        out.method_10582("id", class_7923.field_41178.method_10221(item).toString());
        out.putByte("Count", (byte) count);
        if (nbt != null) out.method_10566("tag", nbt.copy());
        return out;
    }

    public static class_1799 method_7915(class_2487 in) {
        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(new class_2960(in.method_10558("id"))), in.getByte("Count"));
        if (in.method_10573("tag", 10)) stack.nbt = in.method_10562("tag").copy();
        return stack;
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && Objects.equals(a.nbt, b.nbt);
    }

    @Override public String toString() { return method_7947() + " " + method_7909(); }
}
