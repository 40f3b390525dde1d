// Stand-in for net.minecraft.screen.SimpleNamedScreenHandlerFactory (Minecraft 1.20.1); not the real game.
package net.minecraft;

/**
 * The name argument is ignored and never stored.
 */
public class class_747 implements class_3908 {
    private final MenuFactory factory;

    public class_747(MenuFactory factory, class_2561 name) {
        this.factory = factory;
    }

    @Override public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) { return factory.createMenu(syncId, inventory, player); }

    @FunctionalInterface
    public interface MenuFactory {
        class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player);
    }
}
