// Stand-in for net.minecraft.server.command.ServerCommandSource (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_2168 {
    private final class_1297 entity;

    public class_2168(class_1297 entity) {
        this.entity = entity;
    }

    public class_1297 method_9228() { return entity; }

    public class_3222 method_44023() { return entity instanceof class_3222 p ? p : null; }
}
