// Stand-in for net.minecraft.client.render.VertexConsumerProvider (Minecraft 1.20.1); not the real game: no rendering.
package net.minecraft;

public interface class_4597 {
}
