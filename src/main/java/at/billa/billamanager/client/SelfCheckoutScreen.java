/*
 * Shows the cart before a self-checkout payment and sends a pay request for one terminal. The
 * constructor fixes the terminal position and the rounded total to pay. Render lists the cart from
 * CartHud, and the pay button sends the stored total with the position and then closes the screen.
 */
package at.billa.billamanager.client;

import at.billa.billamanager.client.hud.CartHud;
import at.billa.billamanager.net.BillaPackets;

import io.netty.buffer.Unpooled;

import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class SelfCheckoutScreen extends class_437 {
    private final class_2338 terminalBase;
    /**
     * Sent unchanged by pay; render shows it only while CartHud reports the player outside a shop.
     */
    private final int expectedRoundedTotal;
    private final String currency;

    public SelfCheckoutScreen(class_2338 terminalBase, int expectedRoundedTotal, String currency) {
        super(class_2561.method_43470("Selbstkassa"));
        this.terminalBase = terminalBase;
        this.expectedRoundedTotal = expectedRoundedTotal;
        // A missing or blank currency falls back to the euro sign, so the total line always has a
        // unit.
        this.currency = (currency == null || currency.isBlank()) ? "\u20ac" : currency;
    }

    @Override
    protected void method_25426() {
        // The panel is at most 420x240 and centred; render repeats these numbers, and both buttons
        // sit 32 px above the panel bottom.
        int panelW = Math.min(420, this.field_22789 - 20);
        int panelH = Math.min(240, this.field_22790 - 20);
        int left = (this.field_22789 - panelW) / 2;
        int top = (this.field_22790 - panelH) / 2;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Bezahlen"), b -> pay())
                .method_46434(left + 12, top + panelH - 32, 120, 20)
                .method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Abbrechen"), b -> closeScreen())
                .method_46434(left + panelW - 92, top + panelH - 32, 80, 20)
                .method_46431());
    }

    private void pay() {
        class_2540 out = new class_2540(Unpooled.buffer());
        out.method_10807(terminalBase);
        // The terminal position goes first, then the expected total as a VarInt.
        out.method_10804(expectedRoundedTotal);
        ClientPlayNetworking.send(BillaPackets.C2S_PAY_SELF_CHECKOUT, out);
        // The screen closes right after sending, without waiting for any reply.
        class_310.method_1551().method_1507(null);
    }

    private void closeScreen() {
        class_310.method_1551().method_1507(null);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partialTick) {
        this.method_25420(g);

        int panelW = Math.min(420, this.field_22789 - 20);
        int panelH = Math.min(240, this.field_22790 - 20);
        int left = (this.field_22789 - panelW) / 2;
        int top = (this.field_22790 - panelH) / 2;
        int right = left + panelW;
        int bottom = top + panelH;

        int bg = 0xCC101010;
        int inner = 0xCC1B1B1B;
        g.method_25294(left, top, right, bottom, bg);
        g.method_25294(left + 1, top + 1, right - 1, bottom - 1, inner);

        g.method_27535(this.field_22793, this.field_22785, left + 12, top + 10, 0xFFFFFF);

        // total line
        int rounded = this.expectedRoundedTotal;
        // Inside a shop, the live CartHud total replaces the stored one for display only; pay
        // still sends expectedRoundedTotal.
        if (CartHud.isInShop()) rounded = CartHud.total();
        String totalTxt = "Summe (gerundet): " + rounded + " " + currency;
        g.method_27535(this.field_22793, class_2561.method_43470(totalTxt).method_27692(class_124.field_1065),
                right - 12 - this.field_22793.method_1727(totalTxt), top + 10, 0xFFD54F);

        // list items
        Map<String, Integer> cart = CartHud.cartView();
        Map<String, String> names = CartHud.displayNamesView();

        int y = top + 36;
        int lineH = 22;
        int i = 0;
        for (var e : cart.entrySet()) {
            // At most seven entries show, 22 px apart from top + 36, in the cart map's iteration
            // order; the rest are not drawn.
            if (i >= 7) break;
            String item = e.getKey();
            // Items without a display name are shown by their key.
            String nm = names.getOrDefault(item, item);
            String line = e.getValue() + "x " + nm;
            g.method_25303(this.field_22793, line, left + 12, y + i * lineH, 0xE0E0E0);
            i++;
        }

        if (cart.isEmpty()) {
            // The notice takes the first row's position, which is free when the cart is empty.
            g.method_27535(this.field_22793, class_2561.method_43470("Warenkorb ist leer."), left + 12, y, 0xAAAAAA);
        }

        // super draws the two buttons last, above the panel.
        super.method_25394(g, mouseX, mouseY, partialTick);
    }
}
