// Stand-in for net.minecraft.client.render.item.ItemRenderer (Minecraft 1.20.1); not the real game: draws nothing but keeps the rendered stacks.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_918 {
    public final List<class_1799> rendered = new ArrayList<>();

    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices, class_4597 vertexConsumers, class_1937 world, int seed) {
        rendered.add(stack);
    }
}
