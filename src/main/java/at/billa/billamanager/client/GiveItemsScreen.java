/*
 * Offers one button per placeable object (mini signs, self-checkout terminal, shelves, department
 * signs, light rails), each sending an empty request packet while the screen stays open, so a
 * button can be pressed repeatedly. The counts in the labels are text only; no amount is written
 * into the packets. Zurück returns to the screen passed in as parent.
 */
package at.billa.billamanager.client;

import at.billa.billamanager.net.BillaPackets;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class GiveItemsScreen extends class_437 {
    /**
     * Passed unchanged to method_1507 by back, so the caller's screen is shown again as it was.
     */
    private final class_437 parent;

    public GiveItemsScreen(class_437 parent) {
        super(class_2561.method_43470("Objekte anfordern"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Same centred panel math as the other screens, capped at 360 by 300, e.g. a 1000 by 600
        // window gives left 320 and top 150.
        int panelW = Math.min(360, this.field_22789 - 20);
        int panelH = Math.min(300, this.field_22790 - 20);
        int left = (this.field_22789 - panelW) / 2;
        int top = (this.field_22790 - panelH) / 2;

        int pad = 16;
        int w = panelW - pad * 2;
        int x = left + pad;

        int y = top + 44;
        int h = 20;
        // With height 20 and gap 24 the buttons have 4 pixels between them; the fifth sits at y +
        // 96.
        int gap = 24;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Mini-Schilder x16"), b -> {
            sendEmpty(BillaPackets.C2S_GIVE_MINISIGN);
        }).method_46434(x, y, w, h).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Selbstkassa-Terminal"), b -> {
            sendEmpty(BillaPackets.C2S_GIVE_SELF_CHECKOUT);
        }).method_46434(x, y + gap, w, h).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Regal x8"), b -> {
            sendEmpty(BillaPackets.C2S_GIVE_SHELF);
        }).method_46434(x, y + gap * 2, w, h).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Abteilungs-Schild x4"), b -> {
            sendEmpty(BillaPackets.C2S_GIVE_DEPT_SIGN);
        }).method_46434(x, y + gap * 3, w, h).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Lichtschiene x16"), b -> {
            sendEmpty(BillaPackets.C2S_GIVE_LIGHT_RAIL);
        }).method_46434(x, y + gap * 4, w, h).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Zurück"), b -> back())
                .method_46434(left + panelW - pad - 100, top + panelH - 34, 100, 20).method_46431());
    }

    private static void sendEmpty(class_2960 packetId) {
        // A fresh empty buffer is made on each press, since the packet id alone carries the
        // request.
        ClientPlayNetworking.send(packetId, new class_2540(Unpooled.buffer()));
    }

    private void back() {
        // Switches to parent instead of closing, so the calling screen is the one left open.
        class_310.method_1551().method_1507(parent);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx);

        int panelW = Math.min(360, this.field_22789 - 20);
        int panelH = Math.min(300, this.field_22790 - 20);
        int left = (this.field_22789 - panelW) / 2;
        int top = (this.field_22790 - panelH) / 2;
        int right = left + panelW;
        int bottom = top + panelH;

        int pad = 16;

        ctx.method_25294(left, top, right, bottom, 0xCC101010);
        ctx.method_25294(left + 1, top + 1, right - 1, bottom - 1, 0xCC1B1B1B);

        ctx.method_27535(this.field_22793, this.field_22785, left + pad, top + 10, 0xFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("Nur für den Manager (Kürbis-Menü)."),
                left + pad, top + 28, 0xBDBDBD);

        super.method_25394(ctx, mouseX, mouseY, delta);
    }
}
