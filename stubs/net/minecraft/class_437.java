// Stand-in for net.minecraft.client.gui.screen.Screen (Minecraft 1.20.1); not the real game: no drawing, input goes to the children.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

/**
 * Imitates a screen that draws nothing. Clicks and typed keys go to its children, as in Minecraft,
 * but scrolling is never handed to any child and the background draws nothing. Escape always
 * closes the screen, without the check Minecraft makes on whether the screen allows closing.
 */
public abstract class class_437 {
    protected final class_2561 field_22785;
    protected int field_22789;
    protected int field_22790;
    protected class_327 field_22793;
    protected class_310 client;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_339> drawables = new ArrayList<>();
    private class_364 focused;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    public List<class_364> children() { return children; }

    public final void init(class_310 client, int width, int height) {
        this.client = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        drawables.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {}

    protected <T extends class_364> T method_37063(T child) {
        if (child instanceof class_339 widget) drawables.add(widget);
        return method_25429(child);
    }

    protected <T extends class_364> T method_25429(T child) {
        children.add(child);
        return child;
    }

    protected void method_48265(class_364 element) { setFocusedChild(element); }

    private void setFocusedChild(class_364 element) {
        if (focused != null) focused.setFocused(false);
        focused = element;
        if (element != null) element.setFocused(true);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : List.copyOf(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                setFocusedChild(child);
                return true;
            }
        }
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double amount) { return false; }

    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            client.method_1507(null);
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    public boolean method_25400(char chr, int modifiers) { return focused != null && focused.method_25400(chr, modifiers); }

    public void method_25420(class_332 context) {}

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 drawable : drawables) drawable.method_25394(context, mouseX, mouseY, delta);
    }
}
