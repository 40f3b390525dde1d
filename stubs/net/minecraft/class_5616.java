// Stand-in for net.minecraft.client.render.block.entity.BlockEntityRendererFactories (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one type's renderer on demand and gives null when that type is unregistered.
 */
public class class_5616 {
    private static final Map<class_2591<?>, class_5614<?>> FACTORIES = new HashMap<>();

    public static <T extends class_2586> void method_32144(class_2591<? extends T> type, class_5614<T> factory) { FACTORIES.put(type, factory); }

    @SuppressWarnings("unchecked")
    public static <T extends class_2586> class_827<T> create(class_2591<T> type) {
        class_5614<T> factory = (class_5614<T>) FACTORIES.get(type);
        return factory == null ? null : factory.create(new class_5614.class_5615());
    }
}
