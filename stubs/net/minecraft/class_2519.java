// Stand-in for net.minecraft.nbt.NbtString (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) { this.value = value; }

    public static class_2519 method_23256(String value) { return new class_2519(value); }

    public String asString() { return value; }

    @Override public byte getType() { return 8; }
    @Override public class_2520 copy() { return this; }
    @Override public boolean equals(Object o) { return o instanceof class_2519 s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    /**
     * Wraps the value in double quotes without escaping; the game escapes quotes and backslashes.
     */
    @Override public String toString() { return '"' + value + '"'; }
}
