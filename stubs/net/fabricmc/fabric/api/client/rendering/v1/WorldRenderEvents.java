// Stand-in for net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents (Fabric API); not the real Fabric API.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    /** false from any listener hides the outline. */
    public static final Event<BlockOutline> BLOCK_OUTLINE = new Event<>(listeners -> (context, outline) -> {
        for (BlockOutline l : listeners) if (!l.onBlockOutline(context, outline)) return false;
        return true;
    });

    @FunctionalInterface
    public interface BlockOutline {
        boolean onBlockOutline(WorldRenderContext worldRenderContext, WorldRenderContext.BlockOutlineContext blockOutlineContext);
    }
}
