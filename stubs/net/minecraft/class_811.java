// Stand-in for net.minecraft.client.render.model.json.ModelTransformationMode (Minecraft 1.20.1); not the real game.
package net.minecraft;

public enum class_811 {
    field_4318
}
