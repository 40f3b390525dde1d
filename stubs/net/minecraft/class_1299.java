// Stand-in for net.minecraft.entity.EntityType (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.function.BiFunction;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1646> field_6077 = new class_1299<>(class_1646.class, class_1646::new);
    public static final class_1299<class_1632> field_6117 = new class_1299<>(class_1632.class, class_1632::new);
    public static final class_1299<class_1531> field_6131 = new class_1299<>(class_1531.class, class_1531::new);
    public static final class_1299<class_1533> ITEM_FRAME = new class_1299<>(class_1533.class, null);
    public static final class_1299<class_1542> ITEM = new class_1299<>(class_1542.class, null);
    public static final class_1299<class_1657> PLAYER = new class_1299<>(class_1657.class, null);

    private final Class<T> entityClass;
    private final BiFunction<class_1299<T>, class_1937, T> factory;

    private class_1299(Class<T> entityClass, BiFunction<class_1299<T>, class_1937, T> factory) {
        this.entityClass = entityClass;
        this.factory = factory;
    }

    /**
     * Gives null for item frames and item entities, which the game's entity types can create.
     */
    public T method_5883(class_1937 world) { return factory == null ? null : factory.apply(this, world); }

    public T cast(class_1297 entity) { return entityClass.cast(entity); }
}
