/*
 * Draws a centred two-tab admin panel. The Produkte tab lists product ids (the entries held in
 * AdminState or, with the catalog toggle, every id in class_7923.field_41178) filtered by the
 * search text, and lets the admin pick one and send its price and display name to the server. The
 * Filiale tab holds buttons that start BlockSelectMode selections or send toggle packets.
 * method_25426 builds the layout, and the click and render handlers recompute the same
 * coordinates, so all three must agree. refreshResults rebuilds the list and resets scroll, and a
 * row click fills the fields from AdminState.
 */
package at.billa.billamanager.client;

import at.billa.billamanager.BillaMoney;
import at.billa.billamanager.net.BillaPackets;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.lwjgl.glfw.GLFW;

public class AdminScreen extends class_437 {
	/**
	 * Picks which widget group applyTabVisibility shows; the store buttons also pass FILIALE to
	 * BlockSelectMode.begin.
	 */
	public enum Tab {
		PRODUKTE, FILIALE
	}

	private Tab tab = Tab.PRODUKTE;

	private class_342 searchField;
	private class_342 priceField;
	private class_342 nameField;

	private class_4185 btnSave, btnDelete, btnPlacement, btnClearCart;
	private class_4185 btnCatalogToggle;
	private class_4185 btnObjects;
	private class_4185 btnCornerA, btnCornerB, btnEntrance, btnExit, btnCheckout;
	private class_4185 btnBuildMode, btnCommandLock, btnAxeLock;

	/**
	 * Sorted ids matching the current search, rebuilt by refreshResults and indexed as scroll plus
	 * row number by both the click and render handlers.
	 */
	private final List<String> results = new ArrayList<>();
	/**
	 * Index of the first visible result, kept between 0 and results.size() - listLines by the
	 * scroll handler.
	 */
	private int scroll = 0;

	/**
	 * Id of the clicked row; null until a row is clicked and again after a delete, and sendSave,
	 * sendName and sendDelete all check it first.
	 */
	private String selectedItemId = null;
	/**
	 * When true the list shows every id of class_7923.field_41178 instead of only the ids present
	 * in AdminState.
	 */
	private boolean showAllCatalog = false;

	// Sichtbare Zeilen (wird in init() berechnet)
	private int listLines = 10;

	public AdminScreen(Tab initialTab) {
		super(class_2561.method_43470("Billa Manager"));
		if (initialTab != null)
			this.tab = initialTab;
	}

	@Override
	protected void method_25426() {
		// The panel is at most 520x360, otherwise the screen size minus 20px, and is centred; the
		// click and render handlers repeat these four lines.
		int panelW = Math.min(520, this.field_22789 - 20);
		int panelH = Math.min(360, this.field_22790 - 20);
		int left = (this.field_22789 - panelW) / 2;
		int top = (this.field_22790 - panelH) / 2;

		int margin = 16;

		// Header
		int tabsY = top + 16;

		// Layout-Positionen
		int rightColW = 140;
		int rightColX = left + panelW - margin - rightColW;
		int searchX = left + margin;
		int searchY = top + 54;
		// The left column is the inner width minus the 140px right column and a 12px gap, e.g.
		// panelW 520 gives 520 - 32 - 140 - 12 = 336px, the same width the list uses.
		int searchW = (panelW - margin * 2) - rightColW - 12;

		// Suche
		this.searchField = new class_342(this.field_22793, searchX, searchY, searchW, 18,
				class_2561.method_43470("Suche"));
		// Every change of the search text rebuilds results, which also resets scroll to 0.
		this.searchField.method_1863(s -> refreshResults());
		this.searchField.method_1852("");
		this.method_25429(this.searchField);

		// Preis
		this.priceField = new class_342(this.field_22793, rightColX, searchY, rightColW, 18,
				class_2561.method_43470("Preis"));
		// Accepts up to seven integer digits with an optional comma or point and up to two
		// decimals: '2', '2,50' and '0.9' pass, '2,505' does not.
		this.priceField.method_1890(s -> s.isEmpty() || s.matches("\\d{0,7}([\\.,]\\d{0,2})?"));
		this.method_25429(this.priceField);

		// Name (Alias)
		this.nameField = new class_342(this.field_22793, searchX, searchY + 26, searchW, 18,
				class_2561.method_43470("Name"));
		this.nameField.method_1880(32);
		this.method_25429(this.nameField);

		// Tab-Buttons
		int tabBtnW = 110;
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Produkte"), b -> switchTab(Tab.PRODUKTE))
				.method_46434(left + margin, tabsY, tabBtnW, 20).method_46431());

		this.method_37063(class_4185.method_46430(class_2561.method_43470("Filiale"), b -> switchTab(Tab.FILIALE))
				.method_46434(left + margin + tabBtnW + 4, tabsY, tabBtnW, 20).method_46431());

		// Katalog-Toggle
		this.btnCatalogToggle = this.method_37063(
				class_4185.method_46430(class_2561.method_43470("+"), b -> {
					showAllCatalog = !showAllCatalog;
					this.btnCatalogToggle.method_25355(class_2561.method_43470(showAllCatalog ? "Zurück" : "+"));
					refreshResults();
				}).method_46434(left + margin + 232, tabsY, 80, 20).method_46431());

		// ========================
		// PRODUKTE TAB: rechte Spalte
		// ========================
		this.btnSave = this.method_37063(
				class_4185.method_46430(class_2561.method_43470("Speichern"), b -> {
					sendSave();
					sendName();
				}).method_46434(rightColX, searchY + 26, rightColW, 20).method_46431());

		this.btnDelete = this.method_37063(
				class_4185.method_46430(class_2561.method_43470("Löschen"), b -> sendDelete())
						.method_46434(rightColX, searchY + 50, rightColW, 20).method_46431());

		this.btnPlacement = this.method_37063(
				class_4185.method_46430(class_2561.method_43470("Platziermodus"),
						b -> sendEmpty(BillaPackets.C2S_TOGGLE_PLACEMENT))
						.method_46434(rightColX, searchY + 74, rightColW, 20).method_46431());

		this.btnClearCart = this.method_37063(
				class_4185.method_46430(class_2561.method_43470("Warenkorb leeren"),
						b -> sendEmpty(BillaPackets.C2S_CLEAR_CART))
						.method_46434(rightColX, searchY + 98, rightColW, 20).method_46431());

		// Opens GiveItemsScreen, passing this screen to it.
		this.btnObjects = this.method_37063(
				class_4185.method_46430(class_2561.method_43470("Objekte…"), b -> {
					class_310 mc = class_310.method_1551();
					mc.method_1507(new GiveItemsScreen(this));
				}).method_46434(rightColX, searchY + 122, rightColW, 20).method_46431());

		// ========================
		// FILIALE TAB
		// ========================
		String aLabel = "Ecke A setzen (Block klicken)";
		String bLabel = "Ecke B setzen (Block klicken)";
		String eLabel = "Eingang setzen (Block klicken)";
		String xLabel = "Ausgang setzen (Block klicken)";
		String cLabel = "Kasse setzen (Block klicken)";

		int storeBtnX = left + margin;
		int storeBtnW = panelW - margin * 2;
		int storeBtnY = top + 74;
		int storeGap = 24;

		// Each store button only starts a BlockSelectMode selection of its type together with
		// Tab.FILIALE; this screen does nothing further with the clicked block.
		this.btnCornerA = this.method_37063(
				class_4185.method_46430(class_2561.method_43470(aLabel),
						b -> BlockSelectMode.begin(BlockSelectMode.Type.SHOP_A, Tab.FILIALE))
						.method_46434(storeBtnX, storeBtnY, storeBtnW, 20).method_46431());

		this.btnCornerB = this.method_37063(
				class_4185.method_46430(class_2561.method_43470(bLabel),
						b -> BlockSelectMode.begin(BlockSelectMode.Type.SHOP_B, Tab.FILIALE))
						.method_46434(storeBtnX, storeBtnY + storeGap, storeBtnW, 20).method_46431());

		this.btnEntrance = this.method_37063(
				class_4185.method_46430(class_2561.method_43470(eLabel),
						b -> BlockSelectMode.begin(BlockSelectMode.Type.ENTRANCE, Tab.FILIALE))
						.method_46434(storeBtnX, storeBtnY + storeGap * 2, storeBtnW, 20).method_46431());

		this.btnExit = this.method_37063(
				class_4185.method_46430(class_2561.method_43470(xLabel),
						b -> BlockSelectMode.begin(BlockSelectMode.Type.EXIT, Tab.FILIALE))
						.method_46434(storeBtnX, storeBtnY + storeGap * 3, storeBtnW, 20).method_46431());

		this.btnCheckout = this.method_37063(
				class_4185.method_46430(class_2561.method_43470(cLabel),
						b -> BlockSelectMode.begin(BlockSelectMode.Type.CHECKOUT, Tab.FILIALE))
						.method_46434(storeBtnX, storeBtnY + storeGap * 4, storeBtnW, 20).method_46431());

		// The three AN/AUS buttons send payload-free packets, and this screen keeps no on/off
		// state for them.
		this.btnBuildMode = this.method_37063(
				class_4185.method_46430(class_2561.method_43470("Filialbau-Modus AN/AUS"),
						b -> sendEmpty(BillaPackets.C2S_TOGGLE_BUILD))
						.method_46434(storeBtnX, storeBtnY + storeGap * 5, storeBtnW, 20).method_46431());

		this.btnCommandLock = this.method_37063(
				class_4185.method_46430(class_2561.method_43470("Commandsperre AN/AUS"),
						b -> sendEmpty(BillaPackets.C2S_TOGGLE_COMMAND_LOCK))
						.method_46434(storeBtnX, storeBtnY + storeGap * 6, storeBtnW, 20).method_46431());

		this.btnAxeLock = this.method_37063(
				class_4185.method_46430(class_2561.method_43470("Holzaxt-Sperre AN/AUS"),
						b -> sendEmpty(BillaPackets.C2S_TOGGLE_AXE_LOCK))
						.method_46434(storeBtnX, storeBtnY + storeGap * 7, storeBtnW, 20).method_46431());

		// Listen-Zeilen dynamisch berechnen
		int listTop = top + 104; // direkt unter "Suche"/"Name" Zone
		// The row count is the list height divided by 18px, clamped to 6..14; e.g. panelH 360
		// gives 360 - 174 = 186, so 10 rows, while panelH 200 falls back to 90 / 18 = 5 and is
		// raised to 6.
		int listBottom = top + panelH - 70;
		int available = Math.max(90, listBottom - listTop);
		this.listLines = Math.max(6, Math.min(14, available / 18));

		// Visibility is applied only after every widget exists, because applyTabVisibility touches
		// each one.
		applyTabVisibility();
		refreshResults();
	}

	/**
	 * Changes only visibility; results, scroll and the selection stay as they were.
	 */
	private void switchTab(Tab t) {
		this.tab = t;
		applyTabVisibility();
	}

	/**
	 * Each tab shows exactly its own group, so product widgets and store buttons are never visible
	 * together.
	 */
	private void applyTabVisibility() {
		boolean prod = (tab == Tab.PRODUKTE);

		searchField.method_1862(prod);
		priceField.method_1862(prod);
		nameField.method_1862(prod);
		btnCatalogToggle.field_22764 = prod;

		btnSave.field_22764 = prod;
		btnDelete.field_22764 = prod;
		btnPlacement.field_22764 = prod;
		btnClearCart.field_22764 = prod;
		btnObjects.field_22764 = prod;

		btnCornerA.field_22764 = !prod;
		btnCornerB.field_22764 = !prod;
		btnEntrance.field_22764 = !prod;
		btnExit.field_22764 = !prod;
		btnCheckout.field_22764 = !prod;
		btnBuildMode.field_22764 = !prod;
		btnCommandLock.field_22764 = !prod;
		btnAxeLock.field_22764 = !prod;
	}

	private void refreshResults() {
		results.clear();

		// The query is trimmed and lowercased; ids are compared as they are, item names after
		// lowercasing.
		String q = searchField == null ? "" : searchField.method_1882().trim().toLowerCase(Locale.ROOT);

		if (showAllCatalog) {
			for (class_2960 id : class_7923.field_41178.method_10235()) {
				String idStr = id.toString();
				class_1792 item = class_7923.field_41178.method_10223(id);

				// In catalog mode a match on either the id string or the translated item name
				// keeps the entry.
				String name = class_2561.method_43471(item.method_7876()).getString().toLowerCase(Locale.ROOT);
				if (!q.isEmpty() && !idStr.contains(q) && !name.contains(q))
					continue;
				results.add(idStr);
			}
		} else {
			// Own-product mode matches ids only, so display names set via nameField are not
			// searchable.
			for (String idStr : AdminState.pricesView().keySet()) {
				if (!q.isEmpty() && !idStr.contains(q))
					continue;
				results.add(idStr);
			}
		}

		// Ids sort lexicographically by their full namespaced string, and scroll resets so the
		// view starts at the first match.
		results.sort(Comparator.naturalOrder());
		scroll = 0;
	}

	private void sendSave() {
		if (selectedItemId == null) {
			sendClientHint("Bitte zuerst ein Produkt auswählen.");
			return;
		}

		// A negative result from BillaMoney.parseEuroToCents counts as an invalid price, and
		// nothing is sent.
		int cents = BillaMoney.parseEuroToCents(priceField.method_1882());
		if (cents < 0) {
			sendClientHint("Ungültiger Preis. Beispiele: 2 | 2,50 | 0,99");
			return;
		}

		// The payload is the item id string followed by the cents value.
		class_2540 buf = new class_2540(Unpooled.buffer());
		buf.method_10814(selectedItemId);
		buf.method_10804(cents);
		ClientPlayNetworking.send(BillaPackets.C2S_SET_PRICE, buf);

		// The confirmation appears right after sending; list prices change only when AdminState
		// receives a new price payload.
		sendClientHint("Gespeichert: " + selectedItemId + " = " + BillaMoney.formatCents(cents) + " €");
	}

	private void sendName() {
		if (selectedItemId == null)
			return;
		String raw = nameField.method_1882();
		class_2540 buf = new class_2540(Unpooled.buffer());
		buf.method_10814(selectedItemId);
		// A null text is sent as an empty string, with 64 as the length bound passed to the write.
		buf.method_10788(raw == null ? "" : raw, 64);
		ClientPlayNetworking.send(BillaPackets.C2S_SET_PRODUCT_NAME, buf);
	}

	private void sendDelete() {
		if (selectedItemId == null) {
			sendClientHint("Bitte zuerst ein Produkt auswählen.");
			return;
		}

		// The payload is just the item id.
		class_2540 buf = new class_2540(Unpooled.buffer());
		buf.method_10814(selectedItemId);
		ClientPlayNetworking.send(BillaPackets.C2S_DELETE_PRICE, buf);

		// lokal deselektieren
		selectedItemId = null;
		priceField.method_1852("");
		nameField.method_1852("");
		refreshResults();

		sendClientHint("Löschen angefragt.");
	}

	/**
	 * The buffer is empty, so these requests differ only by packet id.
	 */
	private static void sendEmpty(class_2960 packetId) {
		ClientPlayNetworking.send(packetId, new class_2540(Unpooled.buffer()));
	}

	private void sendClientHint(String msg) {
		class_310 mc = class_310.method_1551();
		// Hints are dropped when mc.field_1724 is null.
		if (mc.field_1724 != null) {
			mc.field_1724.method_7353(class_2561.method_43470(msg).method_27692(class_124.field_1054), true);
		}
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double amount) {
		// Only the product list scrolls; on the Filiale tab the event goes to the superclass.
		if (tab != Tab.PRODUKTE)
			return super.method_25401(mouseX, mouseY, amount);
		int maxScroll = Math.max(0, results.size() - listLines);
		// Moves one row per event, down for a negative amount; e.g. 25 results with 10 lines keep
		// scroll within 0..15.
		this.scroll = Math.max(0, Math.min(maxScroll, this.scroll + (amount < 0 ? 1 : -1)));
		return true;
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		if (tab == Tab.PRODUKTE) {
			int panelW = Math.min(520, this.field_22789 - 20);
			int panelH = Math.min(360, this.field_22790 - 20);
			int left = (this.field_22789 - panelW) / 2;
			int top = (this.field_22790 - panelH) / 2;

			int margin = 16;

			// Positionen müssen identisch zur init() sein!
			int rightColW = 140;

			int listX = left + margin;
			// listY, listW and rowH copy the layout of method_25426 and method_25394, and changing
			// one without the others makes clicks select a different row than the one drawn.
			int listY = top + 104;
			int listW = (panelW - margin * 2) - rightColW - 12;
			int rowH = 18;

			for (int i = 0; i < listLines; i++) {
				int idx = scroll + i;
				if (idx >= results.size())
					break;

				int y = listY + i * rowH;
				// Bounds are inclusive, so a click on the line between two rows selects the upper
				// one, which is checked first.
				if (mouseX >= listX && mouseX <= listX + listW && mouseY >= y && mouseY <= y + rowH) {
					selectedItemId = results.get(idx);

					// Ids without a price, such as catalog entries, get priceOf's default of 0, so
					// the field shows BillaMoney.formatCents(0).
					int cents = AdminState.priceOf(selectedItemId);
					priceField.method_1852(BillaMoney.formatCents(cents));

					String n = AdminState.nameOf(selectedItemId);
					// A missing alias empties the name field instead of leaving the previous
					// product's name.
					nameField.method_1852(n == null ? "" : n);

					return true;
				}
			}
		}
		// Clicks outside the rows, or on the Filiale tab, go to the superclass handler.
		return super.method_25402(mouseX, mouseY, button);
	}

	@Override
	public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
		method_25420(ctx);

		int panelW = Math.min(520, this.field_22789 - 20);
		int panelH = Math.min(360, this.field_22790 - 20);
		int left = (this.field_22789 - panelW) / 2;
		int top = (this.field_22790 - panelH) / 2;
		int right = left + panelW;
		int bottom = top + panelH;

		int margin = 16;

		// Hintergrund + Rahmen
		ctx.method_25294(left, top, right, bottom, 0xCC101010);
		ctx.method_25294(left + 1, top + 1, right - 1, bottom - 1, 0xCC1B1B1B);

		// Titel + Tab-Indikator
		ctx.method_27535(this.field_22793, this.field_22785, left + margin, top + 8, 0xFFFFFF);
		// The indicator's x comes from the width of 'Produkte' for both labels, so 'Filiale'
		// starts at the same position.
		ctx.method_27535(this.field_22793,
				class_2561.method_43470(tab == Tab.PRODUKTE ? "Produkte" : "Filiale").method_27692(class_124.field_1065),
				right - margin - this.field_22793.method_1727("Produkte"),
				top + 8, 0xFFD54F);

		if (tab == Tab.PRODUKTE) {
			// Layout gleich wie in init()
			int rightColW = 140;
			int rightColX = right - margin - rightColW;
			int listX = left + margin;
			int listY = top + 104;
			int listW = (panelW - margin * 2) - rightColW - 12;

			// Labels
			ctx.method_25303(this.field_22793, "Suche:", left + margin, top + 44, 0xB0B0B0);
			ctx.method_25303(this.field_22793, "Preis (€):", rightColX, top + 44, 0xB0B0B0);
			ctx.method_25303(this.field_22793, "Name:", left + margin, top + 44 + 26, 0xB0B0B0);

			// Info-Zeile über der Liste
			String mode = showAllCatalog ? "Katalog (zum Hinzufügen)" : "Deine Produkte";
			ctx.method_25303(this.field_22793, mode, left + margin, top + 66, 0xB0B0B0);

			// Liste
			int rowH = 18;
			// The background height follows listLines, e.g. 10 lines x 18px = 180px.
			int listH = listLines * rowH;

			// Listen Hintergrund
			ctx.method_25294(listX, listY, listX + listW, listY + listH, 0xAA000000);

			for (int i = 0; i < listLines; i++) {
				int idx = scroll + i;
				if (idx >= results.size())
					break;

				String id = results.get(idx);
				boolean selected = id.equals(selectedItemId);

				int y = listY + i * rowH;
				if (selected) {
					ctx.method_25294(listX, y, listX + listW, y + rowH, 0x5533AAFF);
				}

				int cents = AdminState.priceOf(id);
				String alias = AdminState.nameOf(id);
				// A row shows the alias when it is set and not blank, otherwise the id after its
				// first ':'.
				String line = (alias != null && !alias.isBlank()) ? alias : shortName(id);
				int col = selected ? 0xFFFFFF : 0xE0E0E0;
				ctx.method_25303(this.field_22793, line, listX + 6, y + 5, col);

				// Prices of 0 or below, which includes every unpriced catalog id, are not drawn;
				// others are right-aligned 6px inside the list.
				if (cents > 0) {
					String pr = BillaMoney.formatCents(cents) + " €";
					int w = this.field_22793.method_1727(pr);
					int px = listX + listW - 6 - w;
					ctx.method_25303(this.field_22793, pr, px, y + 5, 0xFFD54F);
				}
			}

			// Info-Text unterhalb der Liste
			int infoY = Math.min(bottom - 32, listY + listH + 10);
			if (selectedItemId != null) {
				ctx.method_25303(this.field_22793, "Ausgewählt: " + selectedItemId, left + margin, infoY, 0xC8C8C8);
				ctx.method_25303(this.field_22793, "Tip: Platziermodus an, dann Rechtsklick zum Display platzieren.",
						left + margin, infoY + 14, 0xA0A0A0);
			} else {
				ctx.method_25303(this.field_22793, "Wähle links ein Produkt aus.", left + margin, infoY, 0xC8C8C8);
			}

			// Textfelder rendern
			searchField.method_25394(ctx, mouseX, mouseY, delta);
			nameField.method_25394(ctx, mouseX, mouseY, delta);
			priceField.method_25394(ctx, mouseX, mouseY, delta);

		} else {
			// Filiale Texte
			ctx.method_25303(this.field_22793, "Filiale bearbeiten:", left + margin, top + 48, 0xE0E0E0);
			ctx.method_25303(this.field_22793, "Buttons klicken → Block anklicken → Menü kommt zurück.", left + margin,
					top + 64, 0xBDBDBD);
			ctx.method_25303(this.field_22793, "Mehrere Eingänge/Ausgänge möglich (jeder zählt als 4er-Säule).",
					left + margin, top + 84, 0xFFCC80);
		}

		super.method_25394(ctx, mouseX, mouseY, delta);
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Each field gets the key first and keeps it while method_20315 returns true for that
		// field, so a key reaches the superclass only when none of the three takes it. Escape
		// always goes to the superclass, so the screen closes even while a field is focused.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE)
			return super.method_25404(keyCode, scanCode, modifiers);
		if (searchField.method_25404(keyCode, scanCode, modifiers))
			return true;
		if (searchField.method_20315())
			return true;

		if (nameField.method_25404(keyCode, scanCode, modifiers))
			return true;
		if (nameField.method_20315())
			return true;

		if (priceField.method_25404(keyCode, scanCode, modifiers))
			return true;
		if (priceField.method_20315())
			return true;

		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean method_25400(char chr, int modifiers) {
		// Typed characters are offered in the order search, name, price, and the first field that
		// accepts one ends the chain.
		if (searchField.method_25400(chr, modifiers))
			return true;
		if (nameField.method_25400(chr, modifiers))
			return true;
		if (priceField.method_25400(chr, modifiers))
			return true;
		return super.method_25400(chr, modifiers);
	}

	/**
	 * Strips the namespace prefix: 'a:b' becomes 'b', and an id without ':' is returned unchanged.
	 */
	private static String shortName(String id) {
		int idx = id.indexOf(':');
		return idx >= 0 ? id.substring(idx + 1) : id;
	}
}
