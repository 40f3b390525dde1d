// Stand-in for net.minecraft.text.MutableText (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Formatting added here is kept but never changes any style.
 */
public class class_5250 implements class_2561 {
    private final String text;
    private final List<class_124> formatting = new ArrayList<>();

    class_5250(String text) { this.text = text; }

    public class_5250 method_27692(class_124 format) {
        formatting.add(format);
        return this;
    }

    @Override public String getString() { return text; }
    @Override public String toString() { return text; }
}
