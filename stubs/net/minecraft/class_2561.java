// Stand-in for net.minecraft.text.Text (Minecraft 1.20.1); not the real game.
package net.minecraft;

import com.google.gson.JsonObject;

public interface class_2561 {
    String getString();

    static class_5250 method_43470(String text) { return new class_5250(text); }

    /** No translations here: a translatable text reads as its key. */
    static class_5250 method_43471(String key) { return new class_5250(key); }

    class class_2562 {
        public static String method_10867(class_2561 text) {
            JsonObject json = new JsonObject();
            json.addProperty("text", text.getString());
            return json.toString();
        }
    }
}
