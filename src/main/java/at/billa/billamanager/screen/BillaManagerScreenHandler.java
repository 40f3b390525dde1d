/*
 * Builds a 27-slot admin menu whose top grid holds a product slot, a price slot and six locked
 * button slots, followed by the player's main inventory and hotbar. Clicks are intercepted in
 * method_7593. Button indices run an action that updates BillaState or BillaManagerMod for the
 * admin, sends a chat message and redraws the buttons through refreshButtons; all other indices
 * fall through to the superclass. handleSave reads the product and price slots and stores a price
 * keyed by item id. Only the player passed in as admin may click or keep the menu open.
 */
package at.billa.billamanager.screen;

import at.billa.billamanager.BillaManagerMod;
import at.billa.billamanager.BillaState;

import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_3965;
import net.minecraft.class_747;
import net.minecraft.class_7923;

public class BillaManagerScreenHandler extends class_1703 {
	/**
	 * Button indices are row * 9 + col in the 3x9 grid, so SLOT_PRODUCT 10 is row 1, column 1, and
	 * SLOT_SHOP_A 19 is row 2, column 1.
	 */
	private static final int GUI_SIZE = 27;
	private static final int SLOT_PRODUCT = 10;
	private static final int SLOT_PRICE = 12;
	private static final int SLOT_SAVE = 14;
	private static final int SLOT_TOGGLE_PLACEMENT = 16;
	private static final int SLOT_SHOP_A = 19;
	private static final int SLOT_SHOP_B = 20;
	private static final int SLOT_CHECKOUT = 21;
	private static final int SLOT_CLEAR_CART = 23;

	/**
	 * This grid is created per handler, so the product and price items go back to the player when
	 * this menu closes.
	 */
	private final class_1263 gui = new class_1277(GUI_SIZE);
	private final class_3222 admin;

	/**
	 * The gui slots are added first, so handler slot indices 0 to 26 equal gui indices, which lets
	 * method_7593 compare slotIndex directly with the SLOT_ constants.
	 */
	public BillaManagerScreenHandler(int syncId, class_1661 playerInventory, class_3222 admin) {
		super(class_3917.field_17326, syncId);
		this.admin = admin;

		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				int index = col + row * 9;
				// Cells are 18 pixels apart from an offset of 8/18, so SLOT_PRODUCT at row 1,
				// column 1 sits at x 26, y 36.
				int x = 8 + col * 18;
				int y = 18 + row * 18;
				this.method_7621(createGuiSlot(index, x, y));
			}
		}

		// The main inventory uses inventory indices 9 to 35 and becomes handler slots 27 to 53;
		// the hotbar (0 to 8) follows as 54 to 62.
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 9; col++) {
				this.method_7621(new class_1735(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
			}
		}

		for (int col = 0; col < 9; col++) {
			this.method_7621(new class_1735(playerInventory, col, 8 + col * 18, 142));
		}

		// This runs after all slots exist, since refreshButtons writes into gui slots.
		refreshButtons();
	}

	// Only the product and price slots accept items; everything else is a locked button or filler.
	private class_1735 createGuiSlot(int index, int x, int y) {
		if (index == SLOT_PRODUCT) {
			return new class_1735(this.gui, index, x, y);
		}
		if (index == SLOT_PRICE) {
			return new class_1735(this.gui, index, x, y) {
				@Override
				public boolean method_7680(class_1799 stack) {
					// Only stacks matching class_1802.field_8687 may be placed here, and the count
					// limit below is 64, so a saved price ranges from 0 to 64 euros.
					return stack.method_31574(class_1802.field_8687);
				}

				@Override
				public int method_7675() {
					return 64;
				}
			};
		}
		if (isButtonSlot(index)) {
			return new LockedSlot(this.gui, index, x, y);
		}
		return new LockedSlot(this.gui, index, x, y);
	}

	private static boolean isButtonSlot(int index) {
		return index == SLOT_SAVE
			|| index == SLOT_TOGGLE_PLACEMENT
			|| index == SLOT_SHOP_A
			|| index == SLOT_SHOP_B
			|| index == SLOT_CHECKOUT
			|| index == SLOT_CLEAR_CART;
	}

	@Override
	public void method_7593(int slotIndex, int button, class_1713 actionType, class_1657 player) {
		// Clicks from any other player are ignored entirely, including normal item moves.
		if (player != this.admin) {
			return;
		}

		if (slotIndex == SLOT_SAVE) {
			handleSave();
			return;
		}
		if (slotIndex == SLOT_TOGGLE_PLACEMENT) {
			// The toggle's return value is the new mode, and refreshButtons redraws the toggle
			// icon from it.
			boolean enabled = BillaManagerMod.togglePlacementMode(this.admin);
			this.admin.method_7353(class_2561.method_43470("Billa Platziermodus: " + (enabled ? "AN" : "AUS")), false);
			refreshButtons();
			return;
		}
		if (slotIndex == SLOT_SHOP_A) {
			BillaState state = BillaState.get(this.admin.method_51469());
			// The corner is the admin's own position from method_24515, not the block they are
			// looking at.
			state.setShopCornerA(this.admin.method_24515());
			state.method_80();
			this.admin.method_7353(class_2561.method_43470("Shop-Ecke A gesetzt auf " + this.admin.method_24515().method_23854()), false);
			refreshButtons();
			return;
		}
		if (slotIndex == SLOT_SHOP_B) {
			BillaState state = BillaState.get(this.admin.method_51469());
			state.setShopCornerB(this.admin.method_24515());
			state.method_80();
			this.admin.method_7353(class_2561.method_43470("Shop-Ecke B gesetzt auf " + this.admin.method_24515().method_23854()), false);
			refreshButtons();
			return;
		}
		if (slotIndex == SLOT_CHECKOUT) {
			// Ray distance is 6.0; when the hit type is class_239.class_240.field_1333 nothing is
			// stored and only a message is sent.
			class_3965 hit = (class_3965) this.admin.method_5745(6.0D, 0.0F, false);
			if (hit.method_17783() == class_239.class_240.field_1333) {
				this.admin.method_7353(class_2561.method_43470("Kein Block im Blick."), false);
				return;
			}
			class_2338 pos = hit.method_17777();
			BillaState state = BillaState.get(this.admin.method_51469());
			state.setCheckoutPos(pos);
			state.method_80();
			this.admin.method_7353(class_2561.method_43470("Kasse gesetzt auf " + pos.method_23854()), false);
			refreshButtons();
			return;
		}
		if (slotIndex == SLOT_CLEAR_CART) {
			// Only the admin's own cart is cleared.
			BillaManagerMod.cart(this.admin).clear();
			this.admin.method_7353(class_2561.method_43470("Warenkorb geleert."), false);
			refreshButtons();
			return;
		}

		// Only the product slot, the price slot and the player inventory reach normal handling
		// here.
		super.method_7593(slotIndex, button, actionType, player);
	}

	private void handleSave() {
		class_1799 productStack = this.gui.method_5438(SLOT_PRODUCT);
		class_1799 priceStack = this.gui.method_5438(SLOT_PRICE);

		// With an empty product slot nothing is saved, whatever the price slot holds.
		if (productStack.method_7960()) {
			this.admin.method_7353(class_2561.method_43470("Lege ein Produkt in den Slot 'Produkt'."), false);
			return;
		}
		if (!priceStack.method_7960() && !priceStack.method_31574(class_1802.field_8687)) {
			this.admin.method_7353(class_2561.method_43470("Der Preis-Slot akzeptiert nur Emeralds."), false);
			return;
		}

		// The price is the stack count in euros, saved as cents, so 5 items in the price slot
		// give 500 cents, and an empty slot gives 0.
		int price = priceStack.method_7960() ? 0 : priceStack.method_7947();
		// Only the item type's registry id is kept; the product stack's count and other data are
		// dropped, and both slots keep their items after saving.
		String itemId = class_7923.field_41178.method_10221(productStack.method_7909()).toString();

		BillaState state = BillaState.get(this.admin.method_51469());
		state.setPrice(itemId, price * 100);
		state.method_80();

		this.admin.method_7353(class_2561.method_43470("Produkt gespeichert: " + itemId + " = " + price + " " + state.currencySuffix()), false);
	}

	private void refreshButtons() {
		BillaState.get(this.admin.method_51469());
		// The filler goes in first so the button writes below overwrite it; fillLocked skips
		// product and price, so their contents survive a redraw.
		fillLocked(class_1802.field_8871, class_2561.method_43470(" "));

		this.gui.method_5447(SLOT_PRODUCT, this.gui.method_5438(SLOT_PRODUCT));
		this.gui.method_5447(SLOT_PRICE, this.gui.method_5438(SLOT_PRICE));
		this.gui.method_5447(SLOT_SAVE, named(class_1802.field_8407, "Speichern", "Nimmt Produkt + Emerald-Anzahl als Preis"));
		// The icon changes with the current placement mode so the toggle shows its state.
		this.gui.method_5447(SLOT_TOGGLE_PLACEMENT, named(BillaManagerMod.placementMode(this.admin) ? class_1802.field_8131 : class_1802.field_8298, "Platziermodus", "Sneak + Rechtsklick: Display platzieren / Frame verlinken"));
		this.gui.method_5447(SLOT_SHOP_A, named(class_1802.field_8788, "Shop-Ecke A", "Setzt Ecke A auf deine Position"));
		this.gui.method_5447(SLOT_SHOP_B, named(class_1802.field_8788, "Shop-Ecke B", "Setzt Ecke B auf deine Position"));
		this.gui.method_5447(SLOT_CHECKOUT, named(class_1802.field_8687, "Kasse setzen", "Setzt Kasse auf den angeschauten Block"));
		this.gui.method_5447(SLOT_CLEAR_CART, named(class_1802.field_8077, "Warenkorb leeren", "Leert deinen Warenkorb"));
		// This is called after every slot write so it sees the final contents.
		this.method_7623();
	}

	// Fills every slot except product and price with a copy of the given stack.
	private void fillLocked(class_1799 stack) {
		for (int i = 0; i < GUI_SIZE; i++) {
			if (i == SLOT_PRODUCT || i == SLOT_PRICE) continue;
			// Each slot gets its own copy, so changing one slot's stack never changes another.
			this.gui.method_5447(i, stack.method_7972());
		}
	}

	private void fillLocked(class_1792 item, class_2561 name) {
		class_1799 stack = new class_1799(item);
		stack.method_7977(name);
		fillLocked(stack);
	}

	private static class_1799 named(class_1792 item, String name, String loreLine) {
		class_1799 stack = new class_1799(item);
		stack.method_7977(class_2561.method_43470(name));
		if (loreLine != null && !loreLine.isEmpty()) {
			// loreTag builds a whole display compound, but only its "Lore" list is moved into this
			// stack's "display" tag.
			stack.method_7911("display").method_10566("Lore", loreTag(loreLine).method_10580("Lore"));
		}
		return stack;
	}

	private static class_2487 loreTag(String loreLine) {
		class_2487 display = new class_2487();
		class_2499 lore = new class_2499();
		// The lore line is stored as a one-element list holding the text serialized to a string.
		lore.add(class_2519.method_23256(class_2561.class_2562.method_10867(class_2561.method_43470(loreLine))));
		display.method_10566("Lore", lore);
		return display;
	}

	@Override
	public class_1799 method_7601(class_1657 player, int slot) {
		// Every slot returns the constant class_1799.field_8037, so this override never moves a
		// stack for any slot.
		return class_1799.field_8037;
	}

	@Override
	public boolean method_7597(class_1657 player) {
		// The menu stays valid only for the player it was built for.
		return player == this.admin;
	}

	@Override
	public void method_7595(class_1657 player) {
		super.method_7595(player);
		// The product and price items go back into the inventory; what does not fit is dropped.
		for (int slot : new int[] { SLOT_PRODUCT, SLOT_PRICE }) {
			class_1799 stack = this.gui.method_5438(slot);
			this.gui.method_5447(slot, class_1799.field_8037);
			if (!stack.method_7960() && !player.method_31548().method_7394(stack)) player.method_7328(stack, false);
		}
	}

	public static class_3908 factory(class_3222 admin) {
		// The lambda ignores its own player argument and always binds the captured admin, so the
		// menu must be opened for that same player.
		return new class_747((syncId, inv, player) -> new BillaManagerScreenHandler(syncId, inv, admin), class_2561.method_43470("Billa Manager"));
	}

	/**
	 * Slots of this type refuse both insertion and removal, so button and filler stacks cannot be
	 * taken out.
	 */
	private static final class LockedSlot extends class_1735 {
		public LockedSlot(class_1263 inventory, int index, int x, int y) {
			super(inventory, index, x, y);
		}

		@Override
		public boolean method_7680(class_1799 stack) {
			return false;
		}

		@Override
		public boolean method_7674(class_1657 playerEntity) {
			return false;
		}
	}
}
