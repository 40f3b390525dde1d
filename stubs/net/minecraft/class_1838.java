// Stand-in for net.minecraft.item.ItemUsageContext (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_1838 {
    private final class_1657 player;
    private final class_3965 hit;

    /**
     * The hand is dropped and no held stack is kept, unlike the game's context.
     */
    public class_1838(class_1657 player, class_1268 hand, class_3965 hit) {
        this.player = player;
        this.hit = hit;
    }

    public class_1657 method_8036() { return player; }
    public class_1937 method_8045() { return player.getWorld(); }
    public class_2338 method_8037() { return hit.method_17777(); }
    public class_2350 method_8042() { return class_2350.fromRotation(player.method_36454()); }
}
