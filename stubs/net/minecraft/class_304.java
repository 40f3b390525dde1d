// Stand-in for net.minecraft.client.option.KeyBinding (Minecraft 1.20.1); not the real game: press() stands for a key press.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
    }

    public String getTranslationKey() { return translationKey; }

    public void press() { timesPressed++; }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }
}
