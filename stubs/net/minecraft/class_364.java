// Stand-in for net.minecraft.client.gui.Element (Minecraft 1.20.1); not the real game.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }

    default boolean method_25401(double mouseX, double mouseY, double amount) { return false; }

    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }

    default boolean method_25400(char chr, int modifiers) { return false; }

    /**
     * No-op default; the game leaves focus methods abstract.
     */
    default void setFocused(boolean focused) {}

    default boolean isFocused() { return false; }
}
