/*
 * Lets the player assign a priced item to one of a shelf's three compartments. The constructor
 * keeps the current ids of the top, middle and bottom slots. Init builds slot buttons, a search
 * field and a scrollable list filtered from AdminState on each keystroke. A row click or the clear
 * button goes through setProduct, which updates the local slot at once and sends position, slot
 * index and id to the server. Init, the click handler and render must keep identical geometry,
 * because hit testing repeats the layout that render draws.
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
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class ShelfEditScreen extends class_437 {
    /**
     * Written first into every packet to identify the shelf.
     */
    private final class_2338 pos;
    /**
     * Init and the click handler declare a local named top that hides this field, so setProduct
     * uses this.top, and render names its local topY instead.
     */
    private String top;
    private String mid;
    private String bot;

    private class_342 searchField;
    /**
     * Filtered item ids in natural string order; row i of the view shows results.get(scroll + i).
     */
    private final List<String> results = new ArrayList<>();
    private int scroll = 0;
    private int listLines = 10;

    /**
     * Any value other than 0 or 1 acts as the bottom slot in setProduct and render.
     */
    private int slot = 0; // 0=top,1=mid,2=bot

    /**
     * Null ids become empty strings, shown as "(leer)".
     */
    public ShelfEditScreen(class_2338 pos, String top, String mid, String bot) {
        super(class_2561.method_43470("Regal bearbeiten"));
        this.pos = pos;
        this.top = top == null ? "" : top;
        this.mid = mid == null ? "" : mid;
        this.bot = bot == null ? "" : bot;
    }

    @Override
    protected void method_25426() {
        int panelW = Math.min(520, this.field_22789 - 20);
        int panelH = Math.min(320, this.field_22790 - 20);
        int left = (this.field_22789 - panelW) / 2;
        int top = (this.field_22790 - panelH) / 2;

        int pad = 16;
        int x = left + pad;
        int y = top + 44;
        int w = panelW - pad * 2;

        // Sits at top + 44, between the slot buttons at top + 18 and the list at top + 72.
        this.searchField = new class_342(this.field_22793, x, y, w, 18, class_2561.method_43470("Suche"));
        // Every keystroke rebuilds results and resets scroll to 0.
        this.searchField.method_1863(s -> refreshResults());
        // the search field is drawn manually in render
        this.method_25429(this.searchField);

        int listY = top + 72;
        int availH = Math.max(90, (top + panelH - 60) - listY);
        // Row count comes from the space down to 60 px above the panel bottom, divided by 18 and
        // clamped to 6..14. For example, a 360 px window gives (20 + 320 - 60) - 92 = 188, so 10
        // rows.
        this.listLines = Math.max(6, Math.min(14, availH / 18));

        // slot buttons
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Oben"), b -> slot = 0)
                .method_46434(left + pad, top + 18, 80, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Mitte"), b -> slot = 1)
                .method_46434(left + pad + 84, top + 18, 80, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Unten"), b -> slot = 2)
                .method_46434(left + pad + 168, top + 18, 80, 20).method_46431());

        // Sends an empty id to clear the active slot.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Leeren"), b -> {
                    setProduct("");
                })
                .method_46434(left + panelW - pad - 80, top + 18, 80, 20)
                .method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Schlie\u00dfen"), b -> closeScreen())
                .method_46434(left + panelW - pad - 80, top + panelH - 34, 80, 20)
                .method_46431());

        refreshResults();
    }

    /**
     * The local field is written before sending, so the highlight and label update immediately.
     * The packet holds position, slot as a VarInt and the id string, and a null id becomes "".
     */
    private void setProduct(String itemId) {
        // update UI immediately
        if (slot == 0) this.top = itemId;
        else if (slot == 1) this.mid = itemId;
        else this.bot = itemId;

        class_2540 out = new class_2540(Unpooled.buffer());
        out.method_10807(pos);
        out.method_10804(slot);
        out.method_10814(itemId == null ? "" : itemId);
        ClientPlayNetworking.send(BillaPackets.C2S_SET_SHELF_SLOT, out);
    }

    private void closeScreen() {
        class_310.method_1551().method_1507(null);
    }

    private void refreshResults() {
        results.clear();
        // A lower-cased, trimmed query; empty keeps every priced item.
        String q = searchField == null ? "" : searchField.method_1882().trim().toLowerCase(Locale.ROOT);
        for (String itemId : AdminState.pricesView().keySet()) {
            String name = AdminState.nameOf(itemId);
            String disp = (name == null || name.isBlank()) ? shortName(itemId) : name;
            if (!q.isEmpty()) {
                // Matches against the raw id or the lower-cased display name, which falls back to
                // the text after the colon.
                if (!(itemId.contains(q) || disp.toLowerCase(Locale.ROOT).contains(q))) continue;
            }
            results.add(itemId);
        }
        // Ordered by id, not by the name shown.
        results.sort(Comparator.naturalOrder());
        scroll = 0;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        int maxScroll = Math.max(0, results.size() - listLines);
        // Moves one row per wheel step, down for negative amounts, clamped to 0..results.size() -
        // listLines; 8 results with 10 rows give maxScroll 0.
        scroll = Math.max(0, Math.min(maxScroll, scroll + (amount < 0 ? 1 : -1)));
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int panelW = Math.min(520, this.field_22789 - 20);
        int panelH = Math.min(320, this.field_22790 - 20);
        int left = (this.field_22789 - panelW) / 2;
        int top = (this.field_22790 - panelH) / 2;
        int pad = 16;
        int listX = left + pad;
        int listY = top + 72;
        int listW = panelW - pad * 2;
        int rowH = 18;

        // Visible row i covers listY + i * 18 through 18 px lower; only rows that hold a result
        // are tested.
        for (int i = 0; i < listLines; i++) {
            int idx = scroll + i;
            if (idx >= results.size()) break;
            int y = listY + i * rowH;
            if (mouseX >= listX && mouseX <= listX + listW && mouseY >= y && mouseY <= y + rowH) {
                String chosen = results.get(idx);
                setProduct(chosen);
                return true;
            }
        }
        // Misses fall through, so the buttons and the search field still get clicks.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        this.method_25420(g);

        int panelW = Math.min(520, this.field_22789 - 20);
        int panelH = Math.min(320, this.field_22790 - 20);
        int left = (this.field_22789 - panelW) / 2;
        int topY = (this.field_22790 - panelH) / 2;
        int right = left + panelW;
        int bottom = topY + panelH;

        int bg = 0xCC101010;
        int inner = 0xCC1B1B1B;
        // The inset second fill leaves a 1 px border of the outer colour.
        g.method_25294(left, topY, right, bottom, bg);
        g.method_25294(left + 1, topY + 1, right - 1, bottom - 1, inner);

        g.method_27535(this.field_22793, this.field_22785, left + 16, topY + 6, 0xFFFFFF);

        // selected hint
        String who = (slot == 0 ? "Oben" : slot == 1 ? "Mitte" : "Unten");
        // Here top, mid and bot are the fields, because the panel origin is named topY.
        String curr = (slot == 0 ? top : slot == 1 ? mid : bot);
        // Name if non-null, else short id; the price suffix appears only for a set slot.
        String dispSel = (curr == null || curr.isBlank()) ? "(leer)" : (AdminState.nameOf(curr) != null ? AdminState.nameOf(curr) : shortName(curr));
        int priceSel = (curr==null||curr.isBlank()) ? 0 : AdminState.priceOf(curr);
        String sel = "Fach: " + who + " | " + dispSel + ((curr==null||curr.isBlank()) ? "" : (" (" + BillaMoney.formatCents(priceSel) + " \u20ac)"));
        g.method_25303(this.field_22793, sel, left + 16, topY + 28, 0xBDBDBD);

        // list background
        int listX = left + 16;
        int listY = topY + 72;
        int listW = panelW - 32;
        int listH = listLines * 18;
        g.method_25294(listX, listY, listX + listW, listY + listH, 0xAA000000);

        for (int i = 0; i < listLines; i++) {
            int idx = scroll + i;
            if (idx >= results.size()) break;
            String itemId = results.get(idx);
            // Highlights the row already stored in the active slot.
            boolean isSel = itemId.equals(curr);

            int y = listY + i * 18;
            if (isSel) g.method_25294(listX, y, listX + listW, y + 18, 0x5533AAFF);

            String name = AdminState.nameOf(itemId);
            String disp = (name == null || name.isBlank()) ? shortName(itemId) : name;
            int c = isSel ? 0xFFFFFF : 0xE0E0E0;
            g.method_25303(this.field_22793, disp, listX + 6, y + 5, c);

            int pr = AdminState.priceOf(itemId);
            String prTxt = BillaMoney.formatCents(pr) + " \u20ac";
            // Price text ends 6 px before the list's right edge, using its measured width.
            g.method_25303(this.field_22793, prTxt, listX + listW - 6 - this.field_22793.method_1727(prTxt), y + 5, 0xFFD54F);
        }

        // Not a drawable child, so it is drawn by hand; super adds the buttons afterwards.
        this.searchField.method_25394(g, mouseX, mouseY, partialTick);
        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    /**
     * Returns the text after the first colon, or the whole id when there is none.
     */
    private static String shortName(String itemId) {
        int idx = itemId.indexOf(':');
        return (idx >= 0 ? itemId.substring(idx + 1) : itemId);
    }
}
