// Stand-in for net.minecraft.block.entity.BlockEntityType (Minecraft 1.20.1); not the real game: the world makes
// block entities through the block (BlockEntityProvider), so a type is just an identity here.
package net.minecraft;

import com.mojang.datafixers.types.Type;

public class class_2591<T extends class_2586> {
    private class_2591() {}

    @FunctionalInterface
    public interface BlockEntityFactory<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }

    public static final class class_2592<T extends class_2586> {
        private class_2592() {}

        public static <T extends class_2586> class_2592<T> method_20528(BlockEntityFactory<? extends T> factory, class_2248... blocks) {
            return new class_2592<>();
        }

        public class_2591<T> method_11034(Type<?> type) { return new class_2591<>(); }
    }
}
