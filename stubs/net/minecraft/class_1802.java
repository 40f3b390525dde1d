// Stand-in for net.minecraft.item.Items (Minecraft 1.20.1); not the real game: only the items the mod names.
package net.minecraft;

public class class_1802 {
    /**
     * AIR is registered as a plain item here, while the game registers it as a block item for the
     * air block.
     */
    public static final class_1792 AIR = register("air", 64);
    public static final class_1792 field_8077 = register("barrier", 64);
    public static final class_1792 field_8131 = register("lime_dye", 64);
    public static final class_1792 field_8298 = register("gray_dye", 64);
    public static final class_1792 field_8406 = register("wooden_axe", 1);
    public static final class_1792 field_8407 = register("paper", 64);
    public static final class_1792 field_8687 = register("emerald", 64);
    public static final class_1792 field_8788 = register("oak_sign", 16);
    public static final class_1792 field_8871 = register("gray_stained_glass_pane", 64);
    public static final class_1792 field_27023 = register("bundle", 1);

    static void bootstrap() {}

    private static class_1792 register(String id, int maxCount) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960(id), new class_1792(new class_1792.class_1793().maxCount(maxCount)));
    }
}
