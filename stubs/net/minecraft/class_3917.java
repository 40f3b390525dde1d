// Stand-in for net.minecraft.screen.ScreenHandlerType (Minecraft 1.20.1); not the real game.
package net.minecraft;

public class class_3917 {
    public static final class_3917 field_17326 = new class_3917();
}
