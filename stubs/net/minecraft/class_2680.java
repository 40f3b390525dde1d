// Stand-in for net.minecraft.block.BlockState (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> table;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values, Map<Map<class_2769<?>, Comparable<?>>, class_2680> table) {
        this.block = block;
        this.values = values;
        this.table = table;
    }

    public class_2248 getBlock() { return block; }
    public class_2248 method_26204() { return block; }
    public boolean method_27852(class_2248 other) { return block == other; }
    public boolean method_26215() { return block == class_2246.field_10124; }
    public boolean method_45474() { return method_26215(); }
    /**
     * Only air is replaceable here, unlike the game, where the block and context decide.
     */
    public boolean method_26166(class_1750 ctx) { return method_45474(); }

    /**
     * Ignores the side and is true only when the outline box is the full unit cube, unlike the
     * game, which tests the given face.
     */
    public boolean method_26206(class_1922 world, class_2338 pos, class_2350 side) {
        if (method_26215()) return false;
        class_238 b = block.method_9530(this, world, pos, class_3726.absent()).getBoundingBox();
        return b != null && b.minX == 0 && b.minY == 0 && b.minZ == 0 && b.maxX == 1 && b.maxY == 1 && b.maxZ == 1;
    }

    public boolean method_28498(class_2769<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.getType().cast(v);
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
        Map<class_2769<?>, Comparable<?>> key = new LinkedHashMap<>(values);
        key.put(property, value);
        return table.get(key);
    }

    @Override public String toString() { return block + values.toString(); }
}
