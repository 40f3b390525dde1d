/*
 * Defines a thin bar block that players can walk through: a horizontal crossbar on two narrow
 * posts, facing back toward whoever placed it. Only admins get past its click handling to use held
 * items against it. When it is removed for a different block, it breaks a cash register found
 * nearby, and that register's own removal logic then tears down the rest of its structure.
 */
package at.billa.billamanager.block;

import at.billa.billamanager.BillaManagerMod;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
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

public class CashRegisterBarBlock extends class_2248 {
    public static final class_2753 FACING = class_2383.field_11177;

    // Querbalken oben, getragen von zwei schmalen Pfosten
    private static final class_265 TOP = class_2248.method_9541(0.0D, 12.0D, 7.0D, 16.0D, 14.0D, 9.0D);
    /**
     * Coordinates are in sixteenths of a block. Both posts are 1 wide and 1 deep, sit 1 in from
     * the west and east edges, centred on z 8, and rise to 12, the crossbar's underside.
     */
    private static final class_265 POST1 = class_2248.method_9541(1.0D, 0.0D, 7.5D, 2.0D, 12.0D, 8.5D);
    private static final class_265 POST2 = class_2248.method_9541(14.0D, 0.0D, 7.5D, 15.0D, 12.0D, 8.5D);
    /**
     * This union is used only for the outline. The collision shape further down is empty, so
     * entities pass straight through the visible posts.
     */
    private static final class_265 SHAPE = class_259.method_17786(TOP, POST1, POST2);

    public CashRegisterBarBlock(class_4970.class_2251 settings) {
        super(settings);
        // Defaults to north until placement sets the real facing.
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    public class_2680 method_9605(class_1750 ctx) {
        // The opposite of the placer's horizontal facing, so a player looking east places a bar
        // facing west.
        return this.method_9564().method_11657(FACING, ctx.method_8042().method_10153());
    }

    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return SHAPE;
    }

    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1073();
    }

    /**
     * The client always reports success and does nothing. On the server, a non-admin player's
     * click is consumed with success, so nothing further happens. An admin, or any actor that is
     * not a server player, gets pass, which lets the held item act normally.
     */
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        if (world.field_9236) return class_1269.field_5812; // client
        if (player instanceof class_3222 sp && !BillaManagerMod.isAdmin(sp)) return class_1269.field_5812; // nur Admin
        return class_1269.field_5811;
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // Reacts only when the block really becomes another block (not on a facing change), and
        // only on the server.
        if (state.method_26204() != newState.method_26204() && !world.field_9236) {
            // Wird die Bar abgebaut, auch eine Kassa in der Nähe entfernen
            if (world instanceof class_3218 sw) {
                // In der N\u00e4he nach kassa suchen
                // (einfach + robust: kleine Region)
                scan: for (int dx=-2; dx<=2; dx++) for (int dz=-2; dz<=2; dz++) {
                    // Scans the 5x5 square at the bar's own height, x-2 to x+2 and z-2 to z+2.
                    // breakBlock with false drops no item.
                    class_2338 p = pos.method_10069(dx,0,dz);
                    if (sw.method_8320(p).method_27852(BillaManagerMod.CASH_REGISTER)) {
                        sw.method_22352(p, false);
                        break scan;
                    }
                }
            }
        }
        // Super runs in every case, so the base block's removal handling still happens.
        super.method_9536(state, world, pos, newState, moved);
    }
}
