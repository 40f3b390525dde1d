/*
 * Binds a villager named "Kassierer" to this cash register, keeps it present every server tick,
 * and tells players standing beside the register their rounded cart total. tickServer drives the
 * work: it counts down speakCooldown, then calls ensureNpc, then talkToNearby. tryPay is a
 * separate entry point that prices the player's cart and hands checkout to BillaManagerMod. The
 * villager's UUID is the only saved state; it is written to NBT, sent to clients in block update
 * packets, and pushed through sync whenever it changes.
 */
package at.billa.billamanager.blockentity;

import at.billa.billamanager.BillaCart;
import at.billa.billamanager.BillaManagerMod;
import at.billa.billamanager.BillaState;
import at.billa.billamanager.block.CashRegisterBlock;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3852;
import net.minecraft.class_3854;

public class CashRegisterBlockEntity extends class_2586 {
    /**
     * UUID of the bound cashier villager; null until ensureNpc adopts or spawns one, and null
     * again after removeNpc.
     */
    private UUID npcUuid;
    /**
     * Ticks left before the cashier may speak again; it is not written to NBT, so it starts at 0
     * after a reload.
     */
    private int speakCooldown = 0;

    public CashRegisterBlockEntity(class_2338 pos, class_2680 state) {
        super(BillaManagerMod.CASH_REGISTER_BLOCK_ENTITY, pos, state);
    }

    /**
     * Prices the cart in cents, rounds it to whole euros through BillaManagerMod, and passes that
     * to the checkout handler; an empty cart only gets an action-bar message.
     */
    public void tryPay(class_3222 player, BillaState billa) {
        if (player == null || billa == null) return;

        BillaCart cart = BillaManagerMod.cart(player);
        if (cart.isEmpty()) {
            player.method_7353(class_2561.method_43470("Warenkorb ist leer."), true);
            return;
        }

        int totalCents = cart.totalPrice(billa);
        int totalRounded = BillaManagerMod.roundedTotalEurosPublic(totalCents);
        BillaManagerMod.handleCheckoutAtRegister(player, billa, totalRounded);
    }

    public void tickServer(BillaState billa) {
        if (field_11863 == null || field_11863.field_9236) return;

        // The decrement runs before talkToNearby checks the value, so a cooldown of 40 set on tick
        // T reaches 0 and allows speech again on tick T+40.
        if (speakCooldown > 0) {
            speakCooldown--;
        }

        ensureNpc();
        talkToNearby(billa);
    }

    /**
     * Marks the entity dirty and sends a block update with flags 3, so a changed npcUuid is saved
     * and reaches clients through the update packet.
     */
    private void sync() {
        method_5431();
        if (field_11863 != null) {
            field_11863.method_8413(field_11867, method_11010(), method_11010(), 3);
        }
    }

    @Override
    public void method_11007(class_2487 nbt) {
        super.method_11007(nbt);
        if (npcUuid != null) nbt.method_25927("npc", npcUuid);
    }

    @Override
    public void method_11014(class_2487 nbt) {
        super.method_11014(nbt);
        if (nbt.method_25928("npc")) npcUuid = nbt.method_25926("npc");
    }

    @Override
    public class_2487 method_16887() {
        return method_38244();
    }

    @Override
    public class_2596<class_2602> method_38235() {
        return class_2622.method_38585(this);
    }

    /**
     * Lookup order: keep the bound UUID if it resolves to a loaded villager; otherwise adopt the
     * first villager named "Kassierer" in the register's box grown by 2 blocks; otherwise spawn a
     * new one.
     */
    private void ensureNpc() {
        if (field_11863 == null || field_11863.field_9236) return;
        class_3218 world = (class_3218) field_11863;

        class_1297 existing = (npcUuid == null) ? null : world.method_14190(npcUuid);
        // If the UUID now resolves to something other than a villager, the code falls through and
        // rebinds.
        if (existing instanceof class_1646) return;

        List<class_1646> nearby = world.method_18023(
                class_1299.field_6077,
                new class_238(field_11867).method_1014(2.0),
                v -> v.method_5797() != null && "Kassierer".equals(v.method_5797().getString())
        );

        if (!nearby.isEmpty()) {
            npcUuid = nearby.get(0).method_5667();
            sync();
            return;
        }

        // The spawn spot is one block forward and one to the left (counterclockwise). Facing
        // north, that is x-1, z-1. If that block is not air or replaceable, it uses the block
        // behind the register (z+1 when facing north), which is not checked.
        class_2350 facing = method_11010().method_11654(CashRegisterBlock.FACING);
        class_2350 left = facing.method_10160();

        class_2338 inside = field_11867.method_10093(facing).method_10093(left);

        class_2338 fallback = field_11867.method_10093(facing.method_10153());

        class_2338 spawnPos = isReplaceable(inside) ? inside : fallback;

        class_1646 npc = new class_1646(class_1299.field_6077, field_11863);
        // Centres the villager on the block with +0.5 on x and z, turns its yaw to the facing
        // direction, and sets pitch 0.
        npc.method_5808(
                spawnPos.method_10263() + 0.5,
                spawnPos.method_10264(),
                spawnPos.method_10260() + 0.5,
                facing.method_10144(),
                0.0f
        );

        // Makes the villager invulnerable, AI-less, silent and persistent, and shows its name. The
        // name is the same "Kassierer" that the adoption search matches.
        npc.method_5684(true);
        npc.method_5977(true);
        npc.method_5803(true);
        npc.method_5971();
        npc.method_5665(class_2561.method_43470("Kassierer"));
        npc.method_5880(true);

        npc.method_7195(npc.method_7231()
                .method_16921(class_3852.field_17052)
                .method_16922(class_3854.field_17073));

        world.method_8649(npc);
        npcUuid = npc.method_5667();
        sync();
    }

    /**
     * Discards the bound villager if it is loaded and clears the binding either way; does nothing
     * on the client or when nothing is bound.
     */
    public void removeNpc() {
        if (field_11863 == null || field_11863.field_9236) return;
        if (npcUuid == null) return;

        class_3218 world = (class_3218) field_11863;
        class_1297 e = world.method_14190(npcUuid);
        if (e != null) {
            e.method_31472();
        }

        npcUuid = null;
        sync();
    }

    /**
     * True for air or a replaceable block; false when there is no world.
     */
    private boolean isReplaceable(class_2338 pos) {
        if (field_11863 == null) return false;
        class_2680 st = field_11863.method_8320(pos);
        return st.method_26215() || st.method_45474();
    }

    private void talkToNearby(BillaState billa) {
        if (field_11863 == null || field_11863.field_9236) return;
        if (speakCooldown > 0) return;

        // Listens at the block to the right (clockwise) of facing. Facing north, that is x+1, at
        // the block's centre.
        class_2350 facing = method_11010().method_11654(CashRegisterBlock.FACING);
        class_2350 right = facing.method_10170();

        class_2338 corridorNearTerminal = field_11867.method_10093(right);

        // Squared radius of 1.5 blocks, compared with squared distances to skip the square root.
        double maxDist2 = 1.5 * 1.5;
        List<class_3222> players = ((class_3218) field_11863).method_18766(
                p -> p.method_5649(
                        corridorNearTerminal.method_10263() + 0.5,
                        corridorNearTerminal.method_10264() + 0.5,
                        corridorNearTerminal.method_10260() + 0.5
                ) <= maxDist2
        );

        if (players.isEmpty()) return;

        // Only the first player in range is addressed each time.
        class_3222 p = players.get(0);
        BillaCart cart = BillaManagerMod.cart(p);

        if (cart.isEmpty()) {
            p.method_7353(class_2561.method_43470("Kassierer: Hallo!").method_27692(class_124.field_1080), true);
            // A greeting blocks speech for 40 ticks; a total announcement blocks it for 60.
            speakCooldown = 40;
            return;
        }

        int totalRounded = BillaManagerMod.roundedTotalEurosPublic(cart.totalPrice(billa));
        p.method_7353(class_2561.method_43470("Kassierer: Das macht " + totalRounded + " € – bitte am Terminal zahlen.").method_27692(class_124.field_1080), true);
        speakCooldown = 60;
    }
}
