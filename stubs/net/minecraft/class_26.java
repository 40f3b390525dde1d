// Stand-in for net.minecraft.world.PersistentStateManager (Minecraft 1.20.1); not the real game: saves to an NBT compound in memory.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final class_2487 saved;
    private final Map<String, class_18> loaded = new HashMap<>();

    public class_26(class_2487 saved) { this.saved = saved.copy(); }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String key) {
        class_18 state = loaded.get(key);
        if (state == null) {
            state = saved.method_10573(key, 10) ? readFunction.apply(saved.method_10562(key).method_10562("data")) : supplier.get();
            loaded.put(key, state);
        }
        return (T) state;
    }

    /** Writes every dirty state and returns all that is saved. */
    public class_2487 save() {
        loaded.forEach((key, state) -> {
            if (!state.isDirty()) return;
            class_2487 file = new class_2487();
            file.method_10566("data", state.method_75(new class_2487()));
            saved.method_10566(key, file);
            state.setDirty(false);
        });
        return saved.copy();
    }
}
