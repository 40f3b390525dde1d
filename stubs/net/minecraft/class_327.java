// Stand-in for net.minecraft.client.font.TextRenderer (Minecraft 1.20.1); not the real game: 6 px a character, draws nothing but keeps the drawn texts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.joml.Matrix4f;

public class class_327 {
    public final List<String> drawn = new ArrayList<>();

    public int method_1727(String text) { return text.length() * 6; }

    public int method_30882(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix, class_4597 vertexConsumers,
                            class_6415 layerType, int backgroundColor, int light) {
        drawn.add(text.getString());
        return method_1727(text.getString());
    }

    public enum class_6415 {
        field_33995
    }
}
