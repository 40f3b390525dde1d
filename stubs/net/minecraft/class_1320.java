// Stand-in for net.minecraft.entity.attribute.EntityAttribute (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_1320 {
    private final String name;

    public class_1320(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
