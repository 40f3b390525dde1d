// Stand-in for net.minecraft.entity.LivingEntity (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    public final List<class_1293> statusEffects = new ArrayList<>();
    protected final Map<class_1320, class_1324> attributes = new HashMap<>();

    protected class_1309(class_1299<?> type, class_1937 world) { super(type, world); }

    /**
     * Always appends the effect and returns true, whereas the game merges it with an existing
     * effect of the same type and can refuse it.
     */
    public boolean method_6092(class_1293 effect) {
        statusEffects.add(effect);
        return true;
    }

    public class_1324 method_5996(class_1320 attribute) { return attributes.get(attribute); }

    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5808 ? method_6047() : class_1799.field_8037; }

    public class_1799 method_6047() { return class_1799.field_8037; }
}
