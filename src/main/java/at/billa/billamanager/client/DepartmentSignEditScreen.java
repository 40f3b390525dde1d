/*
 * Edits the department sign text at one block position. The screen opens with the text from
 * S2C_OPEN_DEPT_SIGN_EDIT in a single text field, and Speichern sends the position and edited text
 * as C2S_SET_DEPT_SIGN_TEXT before closing. method_25426 builds the field and buttons, and
 * method_25394 draws the panel, hint and field using the same size math.
 */
package at.billa.billamanager.client;

import at.billa.billamanager.net.BillaPackets;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class DepartmentSignEditScreen extends class_437 {
    private final class_2338 pos;
    private final String initial;

    private class_342 field;

    public DepartmentSignEditScreen(class_2338 pos, String initial) {
        super(class_2561.method_43470("Abteilungs-Schild bearbeiten"));
        this.pos = pos;
        // A null text becomes an empty string, so method_1852 in method_25426 always gets a value.
        this.initial = initial == null ? "" : initial;
    }

    @Override
    protected void method_25426() {
        int panelW = Math.min(420, this.field_22789 - 20);
        // The height is fixed at 150 while the width shrinks with the window; both buttons sit 34
        // pixels above the bottom edge.
        int panelH = 150;
        int left = (this.field_22789 - panelW) / 2;
        int top = (this.field_22790 - panelH) / 2;

        int pad = 16;
        int fieldW = panelW - pad * 2;

        field = new class_342(this.field_22793, left + pad, top + 54, fieldW, 20, class_2561.method_43470("Abteilung"));
        // The field is set up with 32, while save writes the text with 64, the same value
        // BillaManagerClient uses when reading it.
        field.method_1880(32);
        field.method_1852(initial);
        // Unlike the buttons it is not passed to method_37063, and method_25394 draws it itself.
        this.method_25429(field);
        this.method_48265(field);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Speichern"), b -> save())
                .method_46434(left + pad, top + panelH - 34, 100, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Schließen"), b -> close())
                .method_46434(left + panelW - pad - 100, top + panelH - 34, 100, 20).method_46431());
    }

    private void save() {
        // If save runs before method_25426 has built the field, an empty name is sent.
        String txt = field == null ? "" : field.method_1882();
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10807(pos);
        buf.method_10788(txt == null ? "" : txt, 64);
        ClientPlayNetworking.send(BillaPackets.C2S_SET_DEPT_SIGN_TEXT, buf);
        close();
    }

    private void close() {
        class_310.method_1551().method_1507(null);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx);

        int panelW = Math.min(420, this.field_22789 - 20);
        int panelH = 150;
        int left = (this.field_22789 - panelW) / 2;
        int top = (this.field_22790 - panelH) / 2;
        int right = left + panelW;
        int bottom = top + panelH;

        int pad = 16;

        ctx.method_25294(left, top, right, bottom, 0xCC101010);
        ctx.method_25294(left + 1, top + 1, right - 1, bottom - 1, 0xCC1B1B1B);

        ctx.method_27535(this.field_22793, this.field_22785, left + pad, top + 10, 0xFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("Name der Abteilung (z.B. Obst, Getränke)"),
                left + pad, top + 32, 0xBDBDBD);

        field.method_25394(ctx, mouseX, mouseY, delta);

        super.method_25394(ctx, mouseX, mouseY, delta);
    }
}
