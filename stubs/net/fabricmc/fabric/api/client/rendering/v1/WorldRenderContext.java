// Stand-in for net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext (Fabric API); not the real Fabric API.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_2680;

public interface WorldRenderContext {
    @FunctionalInterface
    interface BlockOutlineContext {
        class_2680 blockState();
    }
}
