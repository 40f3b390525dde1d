// Stand-in for net.minecraft.nbt.NbtCompound (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    @Override public byte getType() { return 10; }

    public Set<String> method_10541() { return entries.keySet(); }

    public class_2520 method_10580(String key) { return entries.get(key); }

    public class_2520 method_10566(String key, class_2520 element) { return entries.put(key, element); }

    /**
     * Type 99 matches nothing here, while the game treats it as any numeric type.
     */
    public boolean method_10573(String key, int type) {
        class_2520 e = entries.get(key);
        return e != null && e.getType() == type;
    }

    /**
     * Numbers only come back under their exact stored type, so an int read of a stored byte gives
     * 0 here, where the game converts between number types.
     */
    private Object value(String key, int type) {
        class_2520 e = entries.get(key);
        return e instanceof Value v && v.type == type ? v.value : null;
    }

    public void method_10556(String key, boolean value) { entries.put(key, new Value(1, (byte) (value ? 1 : 0))); }
    public boolean method_10577(String key) { return value(key, 1) instanceof Byte b && b != 0; }
    public void putByte(String key, byte value) { entries.put(key, new Value(1, value)); }
    public byte getByte(String key) { return value(key, 1) instanceof Byte b ? b : 0; }
    public void method_10569(String key, int value) { entries.put(key, new Value(3, value)); }
    public int method_10550(String key) { return value(key, 3) instanceof Integer i ? i : 0; }
    public void method_10544(String key, long value) { entries.put(key, new Value(4, value)); }
    public long method_10537(String key) { return value(key, 4) instanceof Long l ? l : 0L; }
    public void method_10582(String key, String value) { entries.put(key, class_2519.method_23256(value)); }
    public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.asString() : ""; }

    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }

    public class_2499 method_10554(String key, int elementType) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.get(0).getType() == elementType)) return list;
        return new class_2499();
    }

    public void method_25927(String key, UUID uuid) {
        long hi = uuid.getMostSignificantBits(), lo = uuid.getLeastSignificantBits();
        entries.put(key, new Value(11, new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    public boolean method_25928(String key) { return value(key, 11) instanceof int[] a && a.length == 4; }

    public UUID method_25926(String key) {
        int[] a = (int[]) value(key, 11);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    @Override public class_2487 copy() {
        class_2487 out = new class_2487();
        entries.forEach((k, v) -> out.entries.put(k, v.copy()));
        return out;
    }

    @Override public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }
    @Override public int hashCode() { return entries.hashCode(); }
    /**
     * Prints the map's text, not the game's SNBT form with colons and type suffixes such as 1b.
     */
    @Override public String toString() { return entries.toString(); }
}
