/*
 * Builds a one-cell wall sign whose block entity holds a front and a back product id. FACING comes
 * from the reverse of the placement direction and picks a thin plate on one side of the cell for
 * the outline, while the collision shape is empty. An admin in placement mode who uses it on the
 * server gets its position and both ids sent to the client to open an editor. When the block is
 * replaced by another block on the server, BillaState drops its record of the position.
 */
package at.billa.billamanager.block;

import at.billa.billamanager.BillaManagerMod;
import at.billa.billamanager.BillaState;
import at.billa.billamanager.blockentity.MiniBillaSignBlockEntity;
import at.billa.billamanager.net.BillaPackets;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2540;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/** Wall-mounted mini BILLA sign with a front and a back product. */
public class MiniBillaSignBlock extends class_2248 implements class_2343 {
    public static final class_2753 FACING = class_2383.field_11177;

    /**
     * Each plate is 2 units thick, spans 1 to 15 across and 2 to 14 high, and sits against the
     * side named by its FACING.
     */
    private static final class_265 SHAPE_NORTH = class_2248.method_9541(1.0, 2.0, 0.0, 15.0, 14.0, 2.0);
    private static final class_265 SHAPE_SOUTH = class_2248.method_9541(1.0, 2.0, 14.0, 15.0, 14.0, 16.0);
    private static final class_265 SHAPE_WEST  = class_2248.method_9541(0.0, 2.0, 1.0, 2.0, 14.0, 15.0);
    private static final class_265 SHAPE_EAST  = class_2248.method_9541(14.0, 2.0, 1.0, 16.0, 14.0, 15.0);

    public MiniBillaSignBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.field_10647.method_11664()
            .method_11657(FACING, class_2350.field_11043));
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new MiniBillaSignBlockEntity(pos, state);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        class_2350 facing = state.method_11654(FACING);
        // field_11035, field_11039 and field_11034 choose their own plates, and every other value,
        // including field_11043, falls to SHAPE_NORTH.
        return switch (facing) {
            case field_11035 -> SHAPE_SOUTH;
            case field_11039 -> SHAPE_WEST;
            case field_11034 -> SHAPE_EAST;
            default -> SHAPE_NORTH;
        };
    }

    @Override
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // No collision: entities pass through the sign.
        return class_259.method_1073();
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        // No neighbour or space checks run, so unlike the larger signs this placement is never
        // refused here.
        class_2350 facing = ctx.method_8042().method_10153();
        return this.method_9564().method_11657(FACING, facing);
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Every path returns field_5812, even when no editor is opened; the server-world check
        // also supplies sw for BillaState.
        if (world.field_9236) return class_1269.field_5812;
        if (!(player instanceof class_3222 sp)) return class_1269.field_5812;
        if (!BillaManagerMod.isAdmin(sp) || !BillaManagerMod.placementMode(sp)) return class_1269.field_5812;
        if (!(world instanceof class_3218 sw)) return class_1269.field_5812;

        BillaState.get(sw);
        class_2586 be = world.method_8321(pos);
        // Unlike DepartmentSignBlock, there is one cell, so the entity is read directly at pos.
        if (!(be instanceof MiniBillaSignBlockEntity sign)) return class_1269.field_5812;

        // Nothing is sent unless the client can receive this packet. The payload is the position,
        // then the front id and the back id, each written with a limit of 512, and the reader must
        // use that order.
        if (ServerPlayNetworking.canSend(sp, BillaPackets.S2C_OPEN_MINISIGN_EDIT)) {
            class_2540 out = new class_2540(Unpooled.buffer());
            out.method_10807(pos);
            out.method_10788(sign.frontProductId(), 512);
            out.method_10788(sign.backProductId(), 512);
            ServerPlayNetworking.send(sp, BillaPackets.S2C_OPEN_MINISIGN_EDIT, out);
        }
        return class_1269.field_5812;
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // All three conditions must hold: server side, a change to another block, and a server
        // world. A change that keeps this block, such as a new FACING, keeps the record.
        // forgetMiniSign and method_80 run before the super call.
        if (!world.field_9236 && state.method_26204() != newState.method_26204() && world instanceof class_3218 sw) {
            BillaState billa = BillaState.get(sw);
            billa.forgetMiniSign(pos);
            billa.method_80();
        }
        super.method_9536(state, world, pos, newState, moved);
    }
}
