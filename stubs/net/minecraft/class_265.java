// Stand-in for net.minecraft.util.shape.VoxelShape (Minecraft 1.20.1); not the real game: just a box, or nothing.
package net.minecraft;

public class class_265 {
    private final class_238 box;

    public class_265(class_238 box) { this.box = box; }

    public boolean isEmpty() { return box == null; }

    public class_238 getBoundingBox() { return box; }
}
