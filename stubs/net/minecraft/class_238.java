// Stand-in for net.minecraft.util.math.Box (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_238 {
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {
        minX = Math.min(x1, x2); minY = Math.min(y1, y2); minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2); maxY = Math.max(y1, y2); maxZ = Math.max(z1, z2);
    }

    public class_238(class_2338 pos) {
        this(pos.method_10263(), pos.method_10264(), pos.method_10260(), pos.method_10263() + 1, pos.method_10264() + 1, pos.method_10260() + 1);
    }

    public class_238 method_1014(double d) { return new class_238(minX - d, minY - d, minZ - d, maxX + d, maxY + d, maxZ + d); }

    public class_238 offset(class_2338 pos) {
        return new class_238(minX + pos.method_10263(), minY + pos.method_10264(), minZ + pos.method_10260(), maxX + pos.method_10263(), maxY + pos.method_10264(), maxZ + pos.method_10260());
    }

    /**
     * The max edges count as inside here, while the game's box excludes them, so a point on a face
     * shared by two boxes lies in both.
     */
    public boolean contains(class_243 p) {
        return p.field_1352 >= minX && p.field_1352 <= maxX && p.field_1351 >= minY && p.field_1351 <= maxY && p.field_1350 >= minZ && p.field_1350 <= maxZ;
    }
}
