// Stand-in for net.minecraft.server.world.ServerWorld (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public class class_3218 extends class_1937 {
    private final class_26 persistentStateManager;
    private final class_3215 chunkManager = new class_3215();

    /** savedData: what another world's PersistentStateManager saved, or an empty compound. */
    public class_3218(class_2487 savedData) {
        super(false);
        this.persistentStateManager = new class_26(savedData);
    }

    public class_26 method_17983() { return persistentStateManager; }

    public class_3215 method_14178() { return chunkManager; }

    public class_1297 method_14190(UUID uuid) { return entities.get(uuid); }

    public <T extends class_1297> List<T> method_18198(class_1299<T> type, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (e.getType() == type && predicate.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    @Override public List<class_3222> method_18456() { return method_18766(p -> true); }

    public List<class_3222> method_18766(Predicate<? super class_3222> predicate) {
        List<class_3222> out = new ArrayList<>();
        for (class_1297 e : entities.values()) if (e instanceof class_3222 p && predicate.test(p)) out.add(p);
        return out;
    }
}
