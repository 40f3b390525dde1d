/*
 * Implements the cash register as the anchor of a multi-block checkout. Placement first checks
 * that five neighbouring spots are air or replaceable. onPlaced then builds two belts in front, a
 * counter to the left and a pay button on top, after clearing older bar and fence pieces. Removal
 * tears down whichever of those parts are still the expected blocks and removes the block entity's
 * NPC. Each register's block entity is ticked on the server with the world's BillaState, and
 * right-clicks by players in the shop call its tryPay.
 */
package at.billa.billamanager.block;

import at.billa.billamanager.BillaManagerMod;
import at.billa.billamanager.BillaState;
import at.billa.billamanager.blockentity.CashRegisterBlockEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2464;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2753;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

public class CashRegisterBlock extends class_2248 implements class_2343 {
    public static final class_2753 FACING = class_2383.field_11177;

    /**
     * Full cube, 0 to 16 on every axis.
     */
    private static final class_265 SHAPE = class_2248.method_9541(0, 0, 0, 16, 16, 16);

    public CashRegisterBlock(class_4970.class_2251 settings) {
        super(settings);
        this.method_9590(this.field_10647.method_11664().method_11657(FACING, class_2350.field_11043));
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING);
    }

    public class_2680 method_9605(class_1750 ctx) {
        // The front of the register looks back at the player, and the belts run out from that
        // front.
        class_2350 facing = ctx.method_8042().method_10153(); // Blickrichtung Spieler -> Vorne
        class_2338 pos = ctx.method_8037();

        // Für die 5-Block Struktur prüfen, ob Platz ist (1 hinter, 1 Seite)
        class_2338 belt1 = pos.method_10093(facing);
        // Example facing north at (0,0,0): belt1 is (0,0,-1), belt2 is (0,0,-2), left is west so
        // counter is (-1,0,0), cashierSpot is (-1,0,-1) and payButton is (0,1,0).
        class_2338 belt2 = pos.method_10079(facing, 2);
        class_2350 left = facing.method_10160();
        class_2338 counter = pos.method_10093(left);
        // Spieler soll HINTER dem Counter stehen können (nicht in der Kassa)
        class_2338 cashierSpot = pos.method_10093(facing).method_10093(left);
        class_2338 payButton = pos.method_10084();

        // Blöcke prüfen
        if(!canReplace(ctx.method_8045(), belt1)) return null;
        // Returning null cancels the placement entirely. The cashier spot is only checked, never
        // filled, so it stays free to stand in.
        if(!canReplace(ctx.method_8045(), belt2)) return null;
        if(!canReplace(ctx.method_8045(), counter)) return null;
        if(!canReplace(ctx.method_8045(), cashierSpot)) return null;
        if(!canReplace(ctx.method_8045(), payButton)) return null;
        

        return this.method_9564().method_11657(FACING, facing);
    }

    @Override
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
        super.method_9567(world, pos, state, placer, stack);
        // The structure is built only on the server; the flag-3 setBlockState calls below send the
        // new blocks to clients.
        if(world.field_9236) return;
        class_2350 facing = state.method_11654(FACING);
        class_2338 belt1 = pos.method_10093(facing);
        class_2338 belt2 = pos.method_10079(facing, 2);
        class_2350 left = facing.method_10160();
        class_2350 right = facing.method_10170();
        class_2338 counter = pos.method_10093(left);
        // These lie left of each belt. oldBar1 is the same position as the cashierSpot checked
        // during placement.
        class_2338 oldBar1 = belt1.method_10093(left);
        class_2338 oldBar2 = belt2.method_10093(left);

        // alte Theke (falls vorhanden) entfernen
        if(world.method_8320(oldBar1).method_27852(BillaManagerMod.CASH_REGISTER_BAR)) world.method_22352(oldBar1, false);
        if(world.method_8320(oldBar2).method_27852(BillaManagerMod.CASH_REGISTER_BAR)) world.method_22352(oldBar2, false);
        
        // mögliche alte Zaunpfosten entfernen
		if(world.method_8320(pos.method_10079(right, 2)).method_27852(class_2246.field_10132)) world.method_22352(pos.method_10079(right, 2), false);
		// Spots two to the right of the register and of each belt are cleared only if they hold
		// that class_2246 block or a bar, so anything else there is left alone.
		if(world.method_8320(belt1.method_10079(right, 2)).method_27852(class_2246.field_10132)) world.method_22352(belt1.method_10079(right, 2), false);
		if(world.method_8320(belt2.method_10079(right, 2)).method_27852(class_2246.field_10132)) world.method_22352(belt2.method_10079(right, 2), false);

		if(world.method_8320(belt1.method_10079(right, 2)).method_27852(BillaManagerMod.CASH_REGISTER_BAR)) world.method_22352(belt1.method_10079(right, 2), false);
		if(world.method_8320(belt2.method_10079(right, 2)).method_27852(BillaManagerMod.CASH_REGISTER_BAR)) world.method_22352(belt2.method_10079(right, 2), false);

        // Struktur bauen
        world.method_8652(belt1, BillaManagerMod.CASH_REGISTER_BELT.method_9564().method_11657(CashRegisterBeltBlock.FACING, facing), 3);
        // Belts take the register's facing so they line up with it. Flag 3 notifies neighbours and
        // syncs the change to clients.
        world.method_8652(belt2, BillaManagerMod.CASH_REGISTER_BELT.method_9564().method_11657(CashRegisterBeltBlock.FACING, facing), 3);
        // The counter uses its default state and gets no facing.
        world.method_8652(counter, BillaManagerMod.CASH_REGISTER_COUNTER.method_9564(), 3);
        
        // Bezahlknopf oben auf der Kassa
		world.method_8652(pos.method_10084(), class_2246.field_10158.method_9564(), 3);
    }

    @Override
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        // Runs only when the block type changes, so updating the register's own state, such as its
        // facing, keeps the structure standing.
        if(state.method_26204() != newState.method_26204()) {
            if(!world.field_9236) {
				// Removes the register's NPC while the block entity is still reachable, before
				// super below runs the base removal.
				class_2586 be = world.method_8321(pos);
				if (be instanceof CashRegisterBlockEntity reg) reg.removeNpc();
			}

            // Struktur Block weg
            class_2350 facing = state.method_11654(FACING);
            // Positions are derived from the old state's facing exactly as onPlaced derived them,
            // so they match what was built.
            class_2338 belt1 = pos.method_10093(facing);
            class_2338 belt2 = pos.method_10079(facing, 2);
            class_2350 left = facing.method_10160();
            class_2350 right = facing.method_10170();
            class_2338 counter = pos.method_10093(left);
            class_2338 oldBar1 = belt1.method_10093(left);
            class_2338 oldBar2 = belt2.method_10093(left);
			
			// Altmethode: Zaunpfosten hinten
			class_2338 fence0 = pos.method_10079(right, 2);
			// The same two-to-the-right spots that onPlaced clears.
			class_2338 fence1 = belt1.method_10079(right, 2);
			class_2338 fence2 = belt2.method_10079(right, 2);
			
            // Struktur abbauen
            if(world.method_8320(belt1).method_27852(BillaManagerMod.CASH_REGISTER_BELT)) world.method_22352(belt1, false);
            // Each part is broken only if it is still the expected block, so an unrelated block
            // placed there survives. false means nothing drops.
            if(world.method_8320(belt2).method_27852(BillaManagerMod.CASH_REGISTER_BELT)) world.method_22352(belt2, false);
            if(world.method_8320(counter).method_27852(BillaManagerMod.CASH_REGISTER_COUNTER)) world.method_22352(counter, false);
            // The button placed on top by onPlaced.
            if(world.method_8320(pos.method_10084()).method_27852(class_2246.field_10158)) world.method_22352(pos.method_10084(), false);

            // Theke alt entfernen, falls noch vorhanden
            if(world.method_8320(oldBar1).method_27852(BillaManagerMod.CASH_REGISTER_BAR)) world.method_22352(oldBar1, false);
            if(world.method_8320(oldBar2).method_27852(BillaManagerMod.CASH_REGISTER_BAR)) world.method_22352(oldBar2, false);
			
			// Zaunpfosten hinten, falls vorhanden, entfernen
			if (world.method_8320(fence0).method_27852(class_2246.field_10132)) world.method_22352(fence0, false);
			if (world.method_8320(fence1).method_27852(class_2246.field_10132)) world.method_22352(fence1, false);
			if (world.method_8320(fence2).method_27852(class_2246.field_10132)) world.method_22352(fence2, false);
			
            // Bars two to the right of either belt are removed as well.
            if(world.method_8320(fence1).method_27852(BillaManagerMod.CASH_REGISTER_BAR)) world.method_22352(fence1, false);
            if(world.method_8320(fence2).method_27852(BillaManagerMod.CASH_REGISTER_BAR)) world.method_22352(fence2, false);
        }
        // Super always runs, so the base removal completes even when the type did not change.
        super.method_9536(state, world, pos, newState, moved);
    }

    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return SHAPE; }

    public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }

    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        // One new CashRegisterBlockEntity per register; its removeNpc, tickServer and tryPay are
        // the hooks this block calls.
        return new CashRegisterBlockEntity(pos, state);
    }

    @Nullable
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // No ticker on the client or for any other block-entity type, so the cast below only ever
        // sees this block's entity type.
        if(world.field_9236) return null;
        if(type != BillaManagerMod.CASH_REGISTER_BLOCK_ENTITY) return null;
        return (w, p, s, be) -> {
            // BillaState is looked up from the server world on every tick and handed to the block
            // entity.
            BillaState billa = BillaState.get((class_3218) w);
            ((CashRegisterBlockEntity) be).tickServer(billa);
        };
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        // Every branch returns success, so a held item is never used on the register. Only the
        // server does any work.
        if(world.field_9236) return class_1269.field_5812;
        if(player instanceof class_3222 sp) {
			if (world instanceof class_3218 sw) {
            	BillaState billa = BillaState.get(sw);
				// außerhalb des Shops:
				if (billa.hasShopRegion() && !billa.isInsideShopWithMargin(pos, 0)) {
					return class_1269.field_5812;
				}
            	class_2586 be = world.method_8321(pos);
            	if (be instanceof CashRegisterBlockEntity reg) {
					// falls Admin und buildMode aktiv -> kein Interact
					if (BillaManagerMod.isAdmin(sp) && BillaManagerMod.buildMode(sp)) {
						sp.method_7353(class_2561.method_43470("Kassa: Filialbau-Modus aktiv (Benutzung als Kunde blockiert)."), true);
						return class_1269.field_5812;
					}
                	// Otherwise the payment attempt runs for this player against the world's shop
                	// state.
                	reg.tryPay(sp, billa);
                	return class_1269.field_5812;
            	}
			}
        }
        return class_1269.field_5812;
    }

    private static boolean canReplace(class_1937 world, class_2338 pos) {
        class_2680 st = world.method_8320(pos);
        // True for air or any replaceable block; placement applies this to every structure spot.
        return st.method_26215() || st.method_45474();
    }
}
