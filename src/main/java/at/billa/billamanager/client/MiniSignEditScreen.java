/*
 * Lets the player choose which priced item a mini sign shows on its front or back. The constructor
 * keeps the sign's two current item ids. Init builds a centred panel with side buttons, a search
 * field and a scrollable result list, and each keystroke rebuilds the filtered, sorted id list
 * from AdminState. A row click or the clear button goes through setProduct, which updates the
 * local copy and sends the block position, side and id to the server. Init, the click handler and
 * render each recompute the same layout numbers, so all three must change together.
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
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class MiniSignEditScreen extends class_437 {
    /**
     * Written first into every packet, so the server knows which sign the choice belongs to.
     */
    private final class_2338 pos;
    /**
     * Null from the caller becomes an empty string, which render shows as "(leer)" with no price.
     */
    private String front;
    private String back;

    private class_342 searchField;
    /**
     * Item ids that match the search, in natural string order; rebuilt by refreshResults and read
     * starting at scroll.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Index of the first visible row. The wheel handler keeps it between 0 and results.size() -
     * listLines, and each new search resets it to 0.
     */
    private int scroll = 0;
    private int listLines = 10;

    /**
     * Sent unchanged as the side value; any value other than 1 writes and shows the front.
     */
    private int side = 0; // 0=front, 1=back
    private class_4185 frontButton;
    private class_4185 backButton;

    public MiniSignEditScreen(class_2338 pos, String front, String back) {
        super(class_2561.method_43470("Mini-Schild bearbeiten"));
        this.pos = pos;
        this.front = front == null ? "" : front;
        this.back = back == null ? "" : back;
    }

    @Override
    protected void method_25426() {
        // The panel is at most 520x320, keeps a 10 px margin on smaller windows and is centred.
        int panelW = Math.min(520, this.field_22789 - 20);
        int panelH = Math.min(320, this.field_22790 - 20);
        int left = (this.field_22789 - panelW) / 2;
        int top = (this.field_22790 - panelH) / 2;

        int pad = 16;
        int x = left + pad;
        int y = top + 44;
        int w = panelW - pad * 2;

        // Placed 44 px below the panel top, between the side buttons at top + 18 and the list at
        // top + 72.
        this.searchField = new class_342(this.field_22793, x, y, w, 18, class_2561.method_43470("Suche"));
        // Each text change rebuilds results at once, so filtering runs per keystroke and jumps the
        // list back to its first row.
        this.searchField.method_1863(s -> refreshResults());
        // the search field is drawn manually in render
        this.method_25429(this.searchField);

        int listY = top + 72;
        // Rows fit between top + 72 and 60 px above the panel bottom. For example, a 360 px tall
        // window gives top 20, listY 92 and availH 188, so 188 / 18 = 10 rows. A 200 px window
        // yields 48, raised to 90, which gives 5 rows that the clamp lifts to 6.
        int availH = Math.max(90, (top + panelH - 60) - listY);
        this.listLines = Math.max(6, Math.min(14, availH / 18));

        this.frontButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("Vorderseite"), b -> {
            this.side = 0;
            // The clicked button's label is recoloured and the other's reset; the new side
            // applies to the next render and the next setProduct.
            b.method_25355(class_2561.method_43470("Vorderseite").method_27692(class_124.field_1065));
            this.backButton.method_25355(class_2561.method_43470("R\u00fcckseite"));
        }).method_46434(left + pad, top + 18, 110, 20).method_46431());

        this.backButton = this.method_37063(class_4185.method_46430(class_2561.method_43470("R\u00fcckseite"), b -> {
            this.side = 1;
            b.method_25355(class_2561.method_43470("R\u00fcckseite").method_27692(class_124.field_1065));
            this.frontButton.method_25355(class_2561.method_43470("Vorderseite"));
        }).method_46434(left + pad + 114, top + 18, 110, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Leeren"), b -> {
            // Sends an empty id for the selected side, and the local copy turns empty, so the
            // label reads "(leer)".
            setProduct("");
        }).method_46434(left + panelW - pad - 80, top + 18, 80, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Schlie\u00dfen"), b -> closeScreen())
                .method_46434(left + panelW - pad - 80, top + panelH - 34, 80, 20)
                .method_46431());

        // The empty query lists every priced item before anything is typed.
        refreshResults();
    }

    /**
     * The local copy is written first, so the highlight and label change without waiting for the
     * server. Then the position, the side as a VarInt and the id as a string are sent, in that
     * order.
     */
    private void setProduct(String itemId) {
        // update UI immediately
        if (this.side == 1) this.back = itemId;
        else this.front = itemId;

        class_2540 out = new class_2540(Unpooled.buffer());
        out.method_10807(pos);
        out.method_10804(this.side); // 0 front, 1 back
        out.method_10814(itemId == null ? "" : itemId);
        ClientPlayNetworking.send(BillaPackets.C2S_SET_MINISIGN_PRODUCT, out);
    }

    private void closeScreen() {
        // Closing sends nothing, so only choices made through setProduct reach the server.
        class_310.method_1551().method_1507(null);
    }

    private void refreshResults() {
        results.clear();
        // The query is trimmed and lower-cased with the root locale; an empty query, or no field
        // yet, keeps every item.
        String q = searchField == null ? "" : searchField.method_1882().trim().toLowerCase(Locale.ROOT);
        for (String itemId : AdminState.pricesView().keySet()) {
            String name = AdminState.nameOf(itemId);
            String disp = (name == null || name.isBlank()) ? shortName(itemId) : name;
            if (!q.isEmpty()) {
                // An item matches when the query occurs in its raw id or in its lower-cased
                // display name, which falls back to the part after the colon.
                if (!(itemId.contains(q) || disp.toLowerCase(Locale.ROOT).contains(q))) continue;
            }
            results.add(itemId);
        }
        // Sorted by item id, not by the shown name.
        results.sort(Comparator.naturalOrder());
        scroll = 0;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // For example, 25 results and 10 rows give maxScroll 15. Each wheel step moves one row
        // (down for negative amounts), and the event is always reported as handled.
        int maxScroll = Math.max(0, results.size() - listLines);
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

        // Repeats render's geometry: visible row i spans listY + i * 18 to 18 px lower, across the
        // full list width.
        for (int i = 0; i < listLines; i++) {
            int idx = scroll + i;
            if (idx >= results.size()) break;
            int y = listY + i * rowH;
            if (mouseX >= listX && mouseX <= listX + listW && mouseY >= y && mouseY <= y + rowH) {
                // With scroll 3, a click on the second visible row picks results.get(4).
                String chosen = results.get(idx);
                setProduct(chosen);
                return true;
            }
        }
        // Clicks outside the rows pass on, so the buttons and the search field still receive them.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        // Darkened background
        this.method_25420(g);

        int panelW = Math.min(520, this.field_22789 - 20);
        int panelH = Math.min(320, this.field_22790 - 20);
        int left = (this.field_22789 - panelW) / 2;
        int top = (this.field_22790 - panelH) / 2;
        int right = left + panelW;
        int bottom = top + panelH;

        // Panel
        int bg = 0xCC101010;
        int inner = 0xCC1B1B1B;
        // Two fills leave a 1 px border where the inner rectangle does not cover the outer one.
        g.method_25294(left, top, right, bottom, bg);
        g.method_25294(left + 1, top + 1, right - 1, bottom - 1, inner);

        // Title
        g.method_27535(this.field_22793, this.field_22785, left + 16, top + 6, 0xFFFFFF);

        // Selected label
        String who = (side == 1 ? "R\u00fcckseite" : "Vorderseite");
        String curr = (side == 1 ? back : front);
        // Uses the custom name whenever it is non-null, otherwise the short id; the price is
        // appended only when a product is set.
        String dispSel = (curr == null || curr.isBlank()) ? "(leer)" : (AdminState.nameOf(curr) != null ? AdminState.nameOf(curr) : shortName(curr));
        int priceSel = (curr==null||curr.isBlank()) ? 0 : AdminState.priceOf(curr);
        String sel = "Seite: " + who + " | " + dispSel + ((curr==null||curr.isBlank()) ? "" : (" (" + BillaMoney.formatCents(priceSel) + " \u20ac)"));
        g.method_25303(this.field_22793, sel, left + 16, top + 28, 0xBDBDBD);

        // List area
        int listX = left + 16;
        int listY = top + 72;
        int listW = panelW - 32;
        int listH = listLines * 18;
        g.method_25294(listX, listY, listX + listW, listY + listH, 0xAA000000);

        for (int i = 0; i < listLines; i++) {
            int idx = scroll + i;
            if (idx >= results.size()) break;
            String itemId = results.get(idx);
            // Highlights the row whose id is already on the selected side.
            boolean isSel = itemId.equals(curr);

            int y = listY + i * 18;
            if (isSel) g.method_25294(listX, y, listX + listW, y + 18, 0x5533AAFF);

            String name = AdminState.nameOf(itemId);
            String disp = (name == null || name.isBlank()) ? shortName(itemId) : name;
            int c = isSel ? 0xFFFFFF : 0xE0E0E0;
            g.method_25303(this.field_22793, disp, listX + 6, y + 5, c);

            int pr = AdminState.priceOf(itemId);
            String prTxt = BillaMoney.formatCents(pr) + " \u20ac";
            // Right-aligned: the measured text width is subtracted from the list's right edge
            // minus 6 px.
            g.method_25303(this.field_22793, prTxt, listX + listW - 6 - this.field_22793.method_1727(prTxt), y + 5, 0xFFD54F);
        }

        // The field is a child but not a drawable, so it must be drawn here; super then draws the
        // buttons.
        this.searchField.method_25394(g, mouseX, mouseY, partialTick);
        super.method_25394(g, mouseX, mouseY, partialTick);
    }

    /**
     * Drops everything up to the first colon, so "minecraft:apple" becomes "apple"; an id without
     * a colon is returned whole.
     */
    private static String shortName(String itemId) {
        int idx = itemId.indexOf(':');
        return (idx >= 0 ? itemId.substring(idx + 1) : itemId);
    }
}
