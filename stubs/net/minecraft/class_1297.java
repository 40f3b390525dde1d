// Stand-in for net.minecraft.entity.Entity (Minecraft 1.20.1); not the real game: position, names and flags, no physics.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public abstract class class_1297 {
    private final class_1299<?> type;
    private class_1937 world;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yaw, pitch;
    private class_2561 customName;
    private boolean customNameVisible, invisible, silent, invulnerable, sneaking;
    private final Set<String> commandTags = new HashSet<>();
    public final List<class_3414> playedSounds = new ArrayList<>();

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1299<?> getType() { return type; }
    public class_1937 getWorld() { return world; }
    public void setWorld(class_1937 world) { this.world = world; }
    public UUID method_5667() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }

    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_2338 method_24515() { return class_2338.ofFloored(x, y, z); }
    public void setPosition(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        setPosition(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }

    public double method_5649(double x, double y, double z) { return method_19538().squaredDistanceTo(x, y, z); }
    public double method_5707(class_243 p) { return method_5649(p.field_1352, p.field_1351, p.field_1350); }

    public class_2561 method_5797() { return customName; }
    public void method_5665(class_2561 name) { this.customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void method_5880(boolean visible) { this.customNameVisible = visible; }
    public boolean isInvisible() { return invisible; }
    public void method_5648(boolean invisible) { this.invisible = invisible; }
    public boolean isSilent() { return silent; }
    public void method_5803(boolean silent) { this.silent = silent; }
    public boolean isInvulnerable() { return invulnerable; }
    public void method_5684(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean method_5715() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public Set<String> method_5752() { return commandTags; }

    /**
     * Records the sound even when the entity is silent and plays nothing, whereas the game skips
     * playing it for a silent entity.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) { playedSounds.add(sound); }

    public void method_31472() { if (world != null) world.removeEntity(this); }

    /** Steps from the eyes along the look vector until a block's outline box holds the point. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
        // The tick delta and the fluid flag are ignored and the eye height is fixed at 1.62 for
        // every entity type; the game traces the ray exactly, can stop at fluids, and uses the
        // entity's own eye height.
        double dx = -Math.sin(yawRad) * Math.cos(pitchRad), dy = -Math.sin(pitchRad), dz = Math.cos(yawRad) * Math.cos(pitchRad);
        class_243 prev = new class_243(x, y + 1.62, z);
        for (double d = 0.01; d <= maxDistance; d += 0.01) {
            class_243 p = new class_243(x + dx * d, y + 1.62 + dy * d, z + dz * d);
            class_2338 pos = class_2338.ofFloored(p.field_1352, p.field_1351, p.field_1350);
            class_2680 state = world.method_8320(pos);
            if (!state.method_26215()) {
                class_238 box = state.method_26204().method_9530(state, world, pos, class_3726.absent()).getBoundingBox();
                if (box != null && box.offset(pos).contains(p)) return new class_3965(p, faceEntered(box.offset(pos), prev), pos, false);
            }
            prev = p;
        }
        return class_3965.missed(prev);
    }

    private static class_2350 faceEntered(class_238 box, class_243 from) {
        if (from.field_1351 > box.maxY) return class_2350.field_11036;
        if (from.field_1351 < box.minY) return class_2350.field_11033;
        if (from.field_1352 < box.minX) return class_2350.field_11039;
        if (from.field_1352 > box.maxX) return class_2350.field_11034;
        if (from.field_1350 < box.minZ) return class_2350.field_11043;
        return class_2350.field_11035;
    }
}
