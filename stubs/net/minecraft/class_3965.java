// Stand-in for net.minecraft.util.hit.BlockHitResult (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;
    private final boolean missed;

    /**
     * Drops insideBlock, which the game keeps for isInsideBlock.
     */
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {
        this(pos, side, blockPos, false, insideBlock);
    }

    private class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean missed, boolean insideBlock) {
        super(pos);
        this.side = side;
        this.blockPos = blockPos;
        this.missed = missed;
    }

    public static class_3965 missed(class_243 pos) {
        return new class_3965(pos, class_2350.field_11036, class_2338.ofFloored(pos.field_1352, pos.field_1351, pos.field_1350), true, false);
    }

    public class_2338 method_17777() { return blockPos; }

    public class_2350 method_17780() { return side; }

    @Override public class_240 method_17783() { return missed ? class_240.field_1333 : class_240.BLOCK; }
}
