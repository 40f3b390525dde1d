// Stand-in for net.minecraft.server.command.ServerCommandSource (Minecraft 1.20.1); not the real game.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_1297 entity;

    public class_2168(MinecraftServer server, class_1297 entity) {
        this.server = server;
        this.entity = entity;
    }

    public MinecraftServer getServer() { return server; }

    public class_1297 method_9228() { return entity; }

    public class_3222 method_44023() { return entity instanceof class_3222 p ? p : null; }
}
