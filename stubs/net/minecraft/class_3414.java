// Stand-in for net.minecraft.sound.SoundEvent (Minecraft 1.20.1); not the real game: no sound is played.
package net.minecraft;

public record class_3414(class_2960 id) {
}
