// Stand-in for net.minecraft.util.math.Direction (Minecraft 1.20.1); not the real game.
package net.minecraft;

public enum class_2350 implements class_3542 {
    field_11033("down", 0, -1, 0),
    field_11036("up", 0, 1, 0),
    field_11043("north", 0, 0, -1),
    field_11035("south", 0, 0, 1),
    field_11039("west", -1, 0, 0),
    field_11034("east", 1, 0, 0);

    private final String name;
    private final int dx, dy, dz;

    class_2350(String name, int dx, int dy, int dz) { this.name = name; this.dx = dx; this.dy = dy; this.dz = dz; }

    public int offsetX() { return dx; }
    public int offsetY() { return dy; }
    public int offsetZ() { return dz; }

    @Override public String method_15434() { return name; }

    public class_2350 method_10153() {
        return switch (this) {
            case field_11033 -> field_11036;
            case field_11036 -> field_11033;
            case field_11043 -> field_11035;
            case field_11035 -> field_11043;
            case field_11039 -> field_11034;
            case field_11034 -> field_11039;
        };
    }

    public class_2350 method_10170() {
        return switch (this) {
            case field_11043 -> field_11034;
            case field_11034 -> field_11035;
            case field_11035 -> field_11039;
            case field_11039 -> field_11043;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public class_2350 method_10160() { return method_10170().method_10153(); }

    public class_2351 method_10166() { return dx != 0 ? class_2351.field_11048 : dy != 0 ? class_2351.Y : class_2351.Z; }

    /**
     * Up and down give 0 here, unlike Minecraft, where asRotation works this out from the
     * horizontal index, which is -1 for them, so (-1 & 3) * 90 gives 270.
     */
    public float method_10144() {
        return switch (this) {
            case field_11035 -> 0f;
            case field_11039 -> 90f;
            case field_11043 -> 180f;
            case field_11034 -> 270f;
            default -> 0f;
        };
    }

    public static class_2350 fromRotation(double yaw) {
        class_2350[] byYaw = {field_11035, field_11039, field_11043, field_11034};
        return byYaw[(int) Math.floor(yaw / 90.0 + 0.5) & 3];
    }

    public enum class_2351 implements class_3542 {
        field_11048("x"), Y("y"), Z("z");

        private final String name;

        class_2351(String name) { this.name = name; }

        @Override public String method_15434() { return name; }
    }
}
