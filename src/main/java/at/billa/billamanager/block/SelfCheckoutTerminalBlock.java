/*
 * Implements a checkout terminal that is two blocks tall, with a lower and an upper half that are
 * kept in step. Placement checks the space above and fills it with the upper half. A neighbour
 * update turns a half into air when its partner is gone, and replacing either half removes the
 * other. On the server, using either half checks the shop region and the player's cart. It then
 * sends the client a packet with the lower half's position, the rounded cart total and the
 * currency suffix, so the client can open its checkout screen.
 */
package at.billa.billamanager.block;

import at.billa.billamanager.BillaManagerMod;
import at.billa.billamanager.BillaState;
import at.billa.billamanager.net.BillaPackets;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1936;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_2756;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4970;

/**
 * Self-checkout terminal (2-block tall: lower/upper).
 *
 * - Right-click opens the self-checkout UI only.
 */
public class SelfCheckoutTerminalBlock extends class_2248 {

    /**
     * Set at placement to the reverse of the placer's facing, so the terminal's front looks back
     * at the player.
     */
    public static final class_2753 FACING = class_2383.field_11177;
    /**
     * LOWER is the half placed from the item and UPPER is the half written above it; every other
     * method decides its partner's position from this value.
     */
    public static final class_2754<class_2756> HALF = class_2741.field_12533;

    public SelfCheckoutTerminalBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.field_10647.method_11664()
                .method_11657(FACING, class_2350.field_11043)
                .method_11657(HALF, class_2756.field_12607));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, HALF);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_2338 pos = ctx.method_8037();
        class_1937 world = ctx.method_8045();
        // Placement is refused by returning null unless the block above can be replaced in this
        // same context, because method_9567 later writes the upper half there.
        if (!world.method_8320(pos.method_10084()).method_26166(ctx)) return null;
        // For example, a player looking north gets a terminal with FACING south.
        class_2350 facing = ctx.method_8042().method_10153();
        return this.method_9564().method_11657(FACING, facing).method_11657(HALF, class_2756.field_12607);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 itemStack) {
        super.method_9567(world, pos, state, placer, itemStack);
        // Only the server writes the upper half. The guard below makes sure the upper half is
        // written only from a LOWER state.
        if (world.field_9236) return;
        if (state.method_11654(HALF) != class_2756.field_12607) return;
        world.method_8652(pos.method_10084(), state.method_11657(HALF, class_2756.field_12609), 3);
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        // The lower half checks only the block above it, and the upper half checks only the block
        // below. A missing or mismatched partner turns this half into air, which in turn updates
        // the other side.
        class_2756 half = state.method_11654(HALF);
        if (direction == class_2350.field_11036 && half == class_2756.field_12607) {
            if (!(neighborState.method_27852(this) && neighborState.method_11654(HALF) == class_2756.field_12609)) {
                return class_2246.field_10124.method_9564();
            }
        }
        if (direction == class_2350.field_11033 && half == class_2756.field_12609) {
            if (!(neighborState.method_27852(this) && neighborState.method_11654(HALF) == class_2756.field_12607)) {
                return class_2246.field_10124.method_9564();
            }
        }
        return super.method_9559(state, direction, neighborState, world, pos, neighborPos);
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // Comparing block types means that a change to FACING or HALF alone does not tear the
        // terminal down.
        if (state.method_26204() != newState.method_26204()) {
            // Remove the other half
            class_2756 half = state.method_11654(HALF);
            class_2338 otherPos = half == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
            if (world.method_8320(otherPos).method_27852(this)) {
                // The partner is broken without drops, so only the half the player actually broke
                // yields items.
                world.method_22352(otherPos, false);
            }
        }
        super.method_9536(state, world, pos, newState, moved);
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Nothing runs on the client. The client, a non-server player or a non-server world all
        // just report success.
        if (world.field_9236) return class_1269.field_5812;
        if (!(player instanceof class_3222 sp)) return class_1269.field_5812;
        if (!(world instanceof class_3218 sw)) return class_1269.field_5812;

        // The position sent to the client is always the lower half's, whichever half was clicked.
        class_2338 base = state.method_11654(HALF) == class_2756.field_12607 ? pos : pos.method_10074();
        BillaState billa = BillaState.get(sw);

        // Region gate
        boolean inRegion = !billa.hasShopRegion() || billa.isInsideShop(sp.method_24515());
        // When no shop region is defined, every position counts as inside, so the terminal works
        // anywhere.
        if (!inRegion) {
            return class_1269.field_5812;
        }

        // Self-checkout: open the self-checkout UI only.
        if (BillaManagerMod.cart(sp).isEmpty()) {
            // Shown on the action bar. No packet is sent for an empty cart.
            sp.method_7353(class_2561.method_43470("Warenkorb ist leer."), true);
            return class_1269.field_5812;
        }

        // Checks that the client has a receiver for this channel. If it does not, the player gets
        // a chat message instead of a packet the client could not handle.
        if (!ServerPlayNetworking.canSend(sp, BillaPackets.S2C_OPEN_SELF_CHECKOUT)) {
            sp.method_7353(class_2561.method_43470("Client hat den Mod nicht (Selbstkassa UI fehlt)."), false);
            return class_1269.field_5812;
        }

        int totalCents = BillaManagerMod.cart(sp).totalPrice(billa);
        int totalRounded = BillaManagerMod.roundedTotalEurosPublic(totalCents);

        // Send open packet.
        class_2540 out = new class_2540(Unpooled.buffer());
        // The layout is the position, then the var-int total, then the suffix of at most 16
        // characters. The client must read the fields in this same order.
        out.method_10807(base);
        out.method_10804(totalRounded);
        out.method_10788(billa.currencySuffix(), 16);
        ServerPlayNetworking.send(sp, BillaPackets.S2C_OPEN_SELF_CHECKOUT, out);
        sp.method_7353(class_2561.method_43470("Selbstkassa: Summe " + totalRounded + " " + billa.currencySuffix() + " (UI ge\u00f6ffnet)."), true);
        return class_1269.field_5812;
    }
}
