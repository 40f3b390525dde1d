// Stand-in for net.minecraft.client.render.OverlayTexture (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_4608 {
    public static final int field_21444 = 0xA0000;
}
