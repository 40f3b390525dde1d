// Stand-in for net.minecraft.entity.ai.pathing.EntityNavigation (Minecraft 1.20.1); not the real game: no pathing.
package net.minecraft;

public class class_1408 {
    public class_1297 target;
    public double speed;

    public boolean method_6335(class_1297 entity, double speed) {
        this.target = entity;
        this.speed = speed;
        return true;
    }
}
