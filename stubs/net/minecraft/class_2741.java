// Stand-in for net.minecraft.state.property.Properties (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.List;

public class class_2741 {
    public static final class_2753 HORIZONTAL_FACING = new class_2753("facing",
            List.of(class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034));
    public static final class_2754<class_2350.class_2351> field_12529 = new class_2754<>("axis", class_2350.class_2351.class,
            List.of(class_2350.class_2351.field_11048, class_2350.class_2351.Z));
    public static final class_2754<class_2756> field_12533 = class_2754.method_11850("half", class_2756.class);
}
