// Stand-in for net.minecraft.sound.SoundEvents (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_17265 = new class_3414(new class_2960("block.note_block"));
}
