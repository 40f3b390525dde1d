// Stand-in for net.minecraft.world.World (Minecraft 1.20.1); not the real game: a map of block states,
// block entities and entities, with no chunks, light, physics or drops.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public abstract class class_1937 implements class_1936 {
    public final boolean field_9236;
    private final Map<class_2338, class_2680> states = new HashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
    protected final Map<UUID, class_1297> entities = new LinkedHashMap<>();
    private long time;

    protected class_1937(boolean isClient) { this.field_9236 = isClient; }

    @Override public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2246.field_10124.method_9564());
    }

    @Override public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }

    public Map<class_2338, class_2586> blockEntities() { return blockEntities; }

    public void removeBlockEntity(class_2338 pos) { blockEntities.remove(pos); }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        if (state.method_26215()) states.remove(pos);
        else states.put(pos, state);
        old.method_26204().method_9536(old, this, pos, state, false);
        if (state.method_26204() instanceof class_2343 provider) {
            class_2586 be = blockEntities.get(pos);
            if (be == null) {
                be = provider.method_10123(pos, state);
                if (be != null) {
                    be.setWorld(this);
                    blockEntities.put(pos, be);
                }
            }
            if (be != null) be.setCachedState(state);
        }
        if ((flags & 16) == 0) {
            for (class_2350 dir : class_2350.values()) {
                class_2338 neighborPos = pos.method_10093(dir);
                class_2680 neighbor = method_8320(neighborPos);
                class_2680 updated = neighbor.method_26204().method_9559(neighbor, dir.method_10153(), method_8320(pos), this, neighborPos, pos);
                if (updated != neighbor) {
                    if (updated.method_26215()) method_22352(neighborPos, true);
                    else method_8652(neighborPos, updated, flags);
                }
            }
        }
        return true;
    }

    /**
     * The drop flag is ignored and nothing ever drops; the block always becomes air, where the
     * game puts back the state of the fluid at that position.
     */
    public boolean method_22352(class_2338 pos, boolean drop) {
        if (method_8320(pos).method_26215()) return false;
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    /**
     * A second entity with the same UUID silently replaces the first and the call still returns
     * true, while the game refuses the duplicate and returns false.
     */
    public boolean method_8649(class_1297 entity) {
        entity.setWorld(this);
        entities.put(entity.method_5667(), entity);
        return true;
    }

    public void removeEntity(class_1297 entity) { entities.remove(entity.method_5667()); }

    public List<class_1297> allEntities() { return new ArrayList<>(entities.values()); }

    /**
     * Only each entity's position point is tested against the box, not its bounding box as in the
     * game, and the type must match exactly.
     */
    public <T extends class_1297> List<T> method_18023(class_1299<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            if (e.getType() == type && box.contains(e.method_19538()) && predicate.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    public List<? extends class_1657> method_18456() {
        List<class_1657> out = new ArrayList<>();
        for (class_1297 e : entities.values()) if (e instanceof class_1657 p) out.add(p);
        return out;
    }

    /**
     * Does nothing here; in the game this notifies listeners and clients of the block change.
     */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {}

    public long method_8510() { return time; }

    public void tickTime() { time++; }

    public boolean method_22340(class_2338 pos) { return true; }
}
