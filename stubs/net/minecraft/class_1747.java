// Stand-in for net.minecraft.item.BlockItem (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    public class_2248 getBlock() { return block; }

    /**
     * Any '/' in the path stays, unlike the game.
     */
    @Override public String method_7876() {
        class_2960 id = class_7923.field_41175.method_10221(block);
        return "block." + id.getNamespace() + "." + id.getPath();
    }
}
