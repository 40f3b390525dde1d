// Stand-in for net.minecraft.client.util.math.MatrixStack (Minecraft 1.20.1); not the real game.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Each entry holds only a position matrix, unlike Minecraft, whose entries also keep a normal
 * matrix.
 */
public class class_4587 {
    private final Deque<class_4665> stack = new ArrayDeque<>();

    public class_4587() { stack.push(new class_4665(new Matrix4f())); }

    public void method_22903() { stack.push(new class_4665(new Matrix4f(method_23760().method_23761()))); }

    public void method_22909() { stack.pop(); }

    public void method_22904(double x, double y, double z) { method_23760().method_23761().translate((float) x, (float) y, (float) z); }

    public void method_22905(float x, float y, float z) { method_23760().method_23761().scale(x, y, z); }

    public void method_22907(Quaternionf rotation) { method_23760().method_23761().rotate(rotation); }

    public class_4665 method_23760() { return stack.peek(); }

    public static final class class_4665 {
        private final Matrix4f position;

        class_4665(Matrix4f position) { this.position = position; }

        public Matrix4f method_23761() { return position; }
    }
}
