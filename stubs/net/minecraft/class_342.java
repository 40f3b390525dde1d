// Stand-in for net.minecraft.client.gui.widget.TextFieldWidget (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;
import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Predicate<String> predicate = s -> true;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public String method_1882() { return text; }

    public void method_1852(String newText) {
        if (!predicate.test(newText)) return;
        text = newText.length() > maxLength ? newText.substring(0, maxLength) : newText;
        if (changedListener != null) changedListener.accept(text);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text.substring(0, maxLength));
    }

    public void method_1890(Predicate<String> predicate) { this.predicate = predicate; }

    public void method_1863(Consumer<String> listener) { this.changedListener = listener; }

    public void method_1862(boolean visible) { this.field_22764 = visible; }

    /**
     * No editable flag here, unlike the game's check.
     */
    public boolean method_20315() { return field_22764 && isFocused(); }

    @Override public boolean method_25402(double mouseX, double mouseY, int button) {
        boolean inside = isInside(mouseX, mouseY);
        setFocused(inside);
        return inside;
    }

    /**
     * No cursor or selection: typing always appends at the end.
     */
    @Override public boolean method_25400(char chr, int modifiers) {
        if (!method_20315()) return false;
        String next = text + chr;
        if (next.length() <= maxLength && predicate.test(next)) method_1852(next);
        return true;
    }

    /**
     * Only backspace is handled, deleting the last character rather than at a cursor.
     */
    @Override public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!method_20315() || keyCode != GLFW.GLFW_KEY_BACKSPACE) return false;
        if (!text.isEmpty()) method_1852(text.substring(0, text.length() - 1));
        return true;
    }
}
