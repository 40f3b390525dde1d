// Stand-in for net.minecraft.screen.NamedScreenHandlerFactory (Minecraft 1.20.1); not the real game.
package net.minecraft;

public interface class_3908 {
    class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player);
}
