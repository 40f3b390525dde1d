// Stand-in for net.minecraft.block.entity.BlockEntityType (Minecraft 1.20.1); not the real game.
package net.minecraft;

import com.mojang.datafixers.types.Type;
import java.util.Set;

public class class_2591<T extends class_2586> {
    private final BlockEntityFactory<? extends T> factory;
    private final Set<class_2248> blocks;

    private class_2591(BlockEntityFactory<? extends T> factory, Set<class_2248> blocks) {
        this.factory = factory;
        this.blocks = blocks;
    }

    public T instantiate(class_2338 pos, class_2680 state) { return factory.create(pos, state); }

    public Set<class_2248> getBlocks() { return blocks; }

    @FunctionalInterface
    public interface BlockEntityFactory<T extends class_2586> {
        T create(class_2338 pos, class_2680 state);
    }

    public static final class class_2592<T extends class_2586> {
        private final BlockEntityFactory<? extends T> factory;
        private final Set<class_2248> blocks;

        private class_2592(BlockEntityFactory<? extends T> factory, Set<class_2248> blocks) {
            this.factory = factory;
            this.blocks = blocks;
        }

        public static <T extends class_2586> class_2592<T> method_20528(BlockEntityFactory<? extends T> factory, class_2248... blocks) {
            return new class_2592<>(factory, Set.of(blocks));
        }

        public class_2591<T> method_11034(Type<?> type) { return new class_2591<>(factory, blocks); }
    }
}
