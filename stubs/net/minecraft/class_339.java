// Stand-in for net.minecraft.client.gui.widget.ClickableWidget (Minecraft 1.20.1); not the real game.
package net.minecraft;

public abstract class class_339 implements class_364 {
    /**
     * Fixed here; the game's widgets can move and resize.
     */
    protected final int x, y, width, height;
    public boolean field_22764 = true;
    private class_2561 message;
    private boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public class_2561 getMessage() { return message; }
    public void method_25355(class_2561 message) { this.message = message; }
    @Override public boolean isFocused() { return focused; }
    @Override public void setFocused(boolean focused) { this.focused = focused; }

    /**
     * Ignores the active flag the game also checks.
     */
    protected boolean isInside(double mouseX, double mouseY) {
        return field_22764 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {}
}
