// Stand-in for net.minecraft.block.Blocks (Minecraft 1.20.1); not the real game: only the blocks the mod names, as plain full cubes.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = register("air");
    public static final class_2248 field_10009 = register("jack_o_lantern");
    public static final class_2248 field_10085 = register("iron_block");
    public static final class_2248 field_10132 = register("dark_oak_fence");
    public static final class_2248 field_10147 = register("carved_pumpkin");
    public static final class_2248 field_10158 = register("stone_pressure_plate");
    public static final class_2248 field_10161 = register("oak_planks");
    public static final class_2248 field_10172 = register("light_gray_concrete");
    public static final class_2248 field_10360 = register("smooth_stone");
    public static final class_2248 field_10458 = register("black_concrete");

    static void bootstrap() {}

    private static class_2248 register(String id) {
        class_2248 block = new class_2248(class_4970.class_2251.create());
        class_2378.method_10230(class_7923.field_41175, new class_2960(id), block);
        // Each non-air block gets its block item registered here; in the game Items registers
        // them, and this stub's Items does not list them.
        if (!id.equals("air")) class_2378.method_10230(class_7923.field_41178, new class_2960(id), new class_1747(block, new class_1792.class_1793()));
        return block;
    }
}
