// Stand-in for net.minecraft.block.ShapeContext (Minecraft 1.20.1); not the real game.
package net.minecraft;

public interface class_3726 {
    static class_3726 absent() { return new class_3726() {}; }
}
