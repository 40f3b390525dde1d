// Stand-in for net.minecraft.client.gui.DrawContext (Minecraft 1.20.1); not the real game: draws nothing but keeps the drawn texts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> texts = new ArrayList<>();

    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        texts.add(text);
        return x + renderer.method_1727(text);
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) { return method_25303(renderer, text.getString(), x, y, color); }
}
