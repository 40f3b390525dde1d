// Stand-in for net.minecraft.util.shape.VoxelShapes (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_259 {
    private static final class_265 EMPTY = new class_265(null);
    private static final class_265 FULL_CUBE = new class_265(new class_238(0, 0, 0, 1, 1, 1));

    public static class_265 method_1073() { return EMPTY; }

    public static class_265 fullCube() { return FULL_CUBE; }

    /** The bounding box of all the shapes. */
    public static class_265 method_17786(class_265 first, class_265... others) {
        // The game's union keeps the exact combined shape, so gaps between parts stay open; here
        // they are filled in.
        class_238 b = first.getBoundingBox();
        for (class_265 s : others) {
            class_238 o = s.getBoundingBox();
            if (o == null) continue;
            b = b == null ? o : new class_238(Math.min(b.minX, o.minX), Math.min(b.minY, o.minY), Math.min(b.minZ, o.minZ),
                    Math.max(b.maxX, o.maxX), Math.max(b.maxY, o.maxY), Math.max(b.maxZ, o.maxZ));
        }
        return new class_265(b);
    }
}
