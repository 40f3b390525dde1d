// Stand-in for net.minecraft.client.util.Window (Minecraft 1.20.1); not the real game: a fixed size, no window.
package net.minecraft;

public class class_1041 {
    private final int width, height;

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_4486() { return width; }

    public int method_4502() { return height; }
}
