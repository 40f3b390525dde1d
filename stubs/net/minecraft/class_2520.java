// Stand-in for net.minecraft.nbt.NbtElement (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.Arrays;
import java.util.Objects;

public interface class_2520 {
    byte getType();

    class_2520 copy();

    /** One plain element for numbers (byte 1, int 3, long 4) and int arrays (11). */
    final class Value implements class_2520 {
        final byte type;
        final Object value;

        Value(int type, Object value) { this.type = (byte) type; this.value = value; }

        @Override public byte getType() { return type; }
        @Override public class_2520 copy() { return value instanceof int[] a ? new Value(type, a.clone()) : this; }
        @Override public boolean equals(Object o) {
            return o instanceof Value v && v.type == type && Objects.deepEquals(v.value, value);
        }
        @Override public int hashCode() { return value instanceof int[] a ? Arrays.hashCode(a) : Objects.hashCode(value); }
        /**
         * Bare values here, unlike Minecraft, whose elements print as SNBT, a byte as 1b and a
         * long as 4L.
         */
        @Override public String toString() { return value instanceof int[] a ? Arrays.toString(a) : String.valueOf(value); }
    }
}
