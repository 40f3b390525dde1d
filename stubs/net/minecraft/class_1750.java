// Stand-in for net.minecraft.item.ItemPlacementContext (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_1750 extends class_1838 {
    private final class_2338 placePos;

    /** Places at the clicked block if it can be replaced, else at its neighbour on the hit side. */
    public class_1750(class_1657 player, class_1268 hand, class_3965 hit) {
        super(player, hand, hit);
        class_2338 clicked = hit.method_17777();
        this.placePos = player.getWorld().method_8320(clicked).method_45474() ? clicked : clicked.method_10093(hit.method_17780());
    }

    @Override public class_2338 method_8037() { return placePos; }
}
