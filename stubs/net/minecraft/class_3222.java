// Stand-in for net.minecraft.server.network.ServerPlayerEntity (Minecraft 1.20.1); not the real game.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer server;
    public final class_3244 field_13987;
    public final class_3225 interactionManager;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
        this.field_13987 = new class_3244(server, this);
        this.interactionManager = new class_3225(this);
    }

    public class_3218 method_51469() { return (class_3218) getWorld(); }

    /**
     * Only moves the entity; the game also updates the client by packets.
     */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        if (world != getWorld()) {
            getWorld().removeEntity(this);
            world.method_8649(this);
        }
        method_5808(x, y, z, yaw, pitch);
    }
}
