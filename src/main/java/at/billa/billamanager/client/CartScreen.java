/*
 * Shows the cart held by CartHud as a centred panel with up to seven item lines, a -1 button per
 * line, and Leeren and Schließen buttons. method_25426 places the buttons in the key order of
 * CartHud.cartView(), and method_25394 draws the lines by iterating the same map, so buttons match
 * lines only while that order stays the same between the two calls. Every button sends its packet
 * and then closes the screen.
 */
package at.billa.billamanager.client;

import at.billa.billamanager.client.hud.CartHud;
import at.billa.billamanager.net.BillaPackets;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class CartScreen extends class_437 {

    /**
     * Each -1 button captures its own id from this list, so it keeps pointing at that item even if
     * the cart changes.
     */
    private final List<String> itemIds = new ArrayList<>();

    public CartScreen() {
        super(class_2561.method_43470("Warenkorb"));
    }

    @Override
    protected void method_25426() {
        // Cleared first so that a repeated call starts from an empty list instead of appending
        // duplicate ids.
        itemIds.clear();

        // Controls are derived from the current cart view.
        itemIds.addAll(CartHud.cartView().keySet());

        // Panel is at most 420 by 260 and keeps a 10 pixel margin on small windows, e.g. a width
        // of 300 gives panelW 280 and left 10.
        int panelW = Math.min(420, this.field_22789 - 20);
        int panelH = Math.min(260, this.field_22790 - 20);
        int left = (this.field_22789 - panelW) / 2;
        int top = (this.field_22790 - panelH) / 2;

        int rowY = top + 34;
        // Only the first seven items get a button; later items are neither drawn nor removable
        // here.
        int maxRows = Math.min(7, itemIds.size());

        for (int i = 0; i < maxRows; i++) {
            String itemId = itemIds.get(i);

            int x = left + panelW - 48;
            // Button rows start at top + 34 and text rows at top + 36, both 26 pixels apart, so
            // each 20 pixel button sits beside its line.
            int y = rowY + i * 26;

            this.method_37063(class_4185.method_46430(class_2561.method_43470("-1"), b -> {
                // remove sends one unit and closes the screen, so each opening of the menu allows
                // one removal.
                remove(itemId, 1);
            }).method_46434(x, y, 40, 20).method_46431());
        }

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Leeren"), b -> {
            clearAll();
        }).method_46434(left + 12, top + panelH - 32, 80, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Schließen"), b -> {
            close();
        }).method_46434(left + panelW - 92, top + panelH - 32, 80, 20).method_46431());
    }

    private void remove(String itemId, int amount) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10814(itemId);
        buf.method_10804(amount);
        ClientPlayNetworking.send(BillaPackets.C2S_CART_REMOVE, buf);
        close();
    }

    private void clearAll() {
        ClientPlayNetworking.send(BillaPackets.C2S_CLEAR_CART, new class_2540(Unpooled.buffer()));
        close();
    }

    private void close() {
        class_310.method_1551().method_1507(null);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx);

        int panelW = Math.min(420, this.field_22789 - 20);
        int panelH = Math.min(260, this.field_22790 - 20);
        int left = (this.field_22789 - panelW) / 2;
        int top = (this.field_22790 - panelH) / 2;
        int right = left + panelW;
        int bottom = top + panelH;

        // Border + panel
        ctx.method_25294(left, top, right, bottom, 0xCC101010);
        ctx.method_25294(left + 1, top + 1, right - 1, bottom - 1, 0xCC1B1B1B);

        ctx.method_27535(this.field_22793, this.field_22785, left + 12, top + 10, 0xFFFFFF);

        int total = CartHud.total();
        String totalText = "Summe (gerundet): " + total + " " + CartHud.currencySymbol();
        // The total is right-aligned by subtracting its text width from right - 12.
        ctx.method_27535(this.field_22793, class_2561.method_43470(totalText).method_27692(class_124.field_1065),
                right - 12 - this.field_22793.method_1727(totalText), top + 10, 0xFFD54F);

        Map<String, Integer> cart = CartHud.cartView();
        Map<String, String> names = CartHud.displayNamesView();

        int rowY = top + 36;
        int maxRows = Math.min(7, cart.size());
        int idx = 0;

        for (Map.Entry<String, Integer> e : cart.entrySet()) {
            if (idx >= maxRows) break;

            String itemId = e.getKey();
            int amount = e.getValue();
            // Items with no display name fall back to their raw id.
            String name = names.getOrDefault(itemId, itemId);

            String line = amount + "x " + name;
            int y = rowY + idx * 26;
            ctx.method_25303(this.field_22793, line, left + 12, y + 6, 0xE0E0E0);

            idx++;
        }

        super.method_25394(ctx, mouseX, mouseY, delta);
    }
}
