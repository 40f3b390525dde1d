/*
 * Draws a product's name and price on both faces of a mini sign block entity, with a separate
 * product id for each face. Both faces follow the same steps: look up the name and price in
 * AdminState, fall back to the id's part after the colon, rotate to FACING, move to that face, and
 * draw up to two centred name lines with the price below. wrap breaks the name by measured width,
 * hardSplit breaks words too wide for one line, and ellipsize caps the list at the line limit,
 * ending the last kept line with "..." when it is too wide or lines were dropped.
 */
package at.billa.billamanager.client.render;

import at.billa.billamanager.BillaMoney;
import at.billa.billamanager.block.MiniBillaSignBlock;
import at.billa.billamanager.blockentity.MiniBillaSignBlockEntity;
import at.billa.billamanager.client.AdminState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

public class MiniBillaSignRenderer implements class_827<MiniBillaSignBlockEntity> {

    public MiniBillaSignRenderer(class_5614.class_5615 ctx) {}

    @Override
    public void method_3569(MiniBillaSignBlockEntity entity, float tickDelta, class_4587 matrices,
                       class_4597 vertexConsumers, int light, int overlay) {

        if (entity.method_10997() == null) return;
        if (!(entity.method_11010().method_26204() instanceof MiniBillaSignBlock)) return;

        class_2350 facing = entity.method_11010().method_11654(MiniBillaSignBlock.FACING);
        class_327 tr = class_310.method_1551().field_1772;

        // Each renderSide call pushes and pops its own matrices, so the front's transforms don't
        // leak into the back.
        renderSide(tr, matrices, vertexConsumers, light, facing, true, entity.frontProductId());
        renderSide(tr, matrices, vertexConsumers, light, facing, false, entity.backProductId());
    }

    private static void renderSide(class_327 tr, class_4587 matrices, class_4597 vertexConsumers, int light,
                                  class_2350 facing, boolean front, String productId) {

        // A blank product id leaves that face empty.
        if (productId == null || productId.isBlank()) return;

        String name = AdminState.nameOf(productId);
        if (name == null || name.isBlank()) name = shortName(productId);
        int cents = AdminState.priceOf(productId);
        // The euro sign is fixed here, unlike CartHud, which shows the currency symbol the server
        // sends.
        String priceText = BillaMoney.formatCents(cents) + " €";

        matrices.method_22903();
        // Moving the pivot to the block centre lets the yaw rotation turn the sign in place.
        matrices.method_22904(0.5, 0.5, 0.5);

        float yawDeg = yawFromFacing(facing);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yawDeg));

        double offset = 0.46875d + 0.02d;
        // The front text moves 0.48875 along local -z and the back text 0.38625. The back is then
        // turned 180 degrees so its text reads from the opposite side.
        double backOffset = (0.0625d * 6.5d) - 0.02d;

        if (front) {
            matrices.method_22904(0.0d, 0.10d, -offset);
        } else {
            matrices.method_22904(0.0d, 0.10d, -backOffset);
            matrices.method_22907(class_7833.field_40716.rotationDegrees(180f));
        }

        float s = 0.010f;
        // 86 font pixels at scale 0.010 span 0.86 blocks.
        int maxWidthPx = 86;

        List<String> nameLines = wrap(tr, name, maxWidthPx, 2);
        // One name line starts at -12 and two start at -21. Either way priceY comes out as 1, so
        // the price stays at a fixed height.
        int nameTopY = -12 - (nameLines.size() - 1) * 9;

        matrices.method_22903();
        matrices.method_22905(-s, -s, s);

        for (int i = 0; i < nameLines.size(); i++) {
            String line = nameLines.get(i);
            int x = -tr.method_1727(line) / 2;
            int y = nameTopY + i * 9;
            tr.method_30882(class_2561.method_43470(line), x, y, 0xFFFFFF, false,
                    matrices.method_23760().method_23761(), vertexConsumers, class_327.class_6415.field_33995, 0, light);
        }

        int priceY = nameTopY + nameLines.size() * 9 + 4;
        int priceX = -tr.method_1727(priceText) / 2;
        tr.method_30882(class_2561.method_43470(priceText), priceX, priceY, 0xFFFFFF, false,
                matrices.method_23760().method_23761(), vertexConsumers, class_327.class_6415.field_33995, 0, light);

        matrices.method_22909();
        matrices.method_22909();
    }

    /**
     * Works like a greedy word wrap, except that a word wider than maxWidth is cut into pieces by
     * hardSplit. As soon as there are more than maxLines lines it returns through ellipsize, and
     * any remaining words are dropped. Blank or null input gives a single empty line.
     */
    private static List<String> wrap(class_327 tr, String text, int maxWidth, int maxLines) {
        String t = text == null ? "" : text.trim();
        if (t.isEmpty()) return List.of("");

        List<String> out = new ArrayList<>();
        String[] words = t.split("\\s+");
        StringBuilder line = new StringBuilder();

        for (String w : words) {
            if (w.isEmpty()) continue;

            if (line.isEmpty()) {
                if (tr.method_1727(w) <= maxWidth) {
                    line.append(w);
                } else {
                    // When the first word is too wide, its pieces go straight into the output as
                    // full lines, and line stays empty for the next word.
                    for (String part : hardSplit(tr, w, maxWidth)) {
                        out.add(part);
                        if (out.size() > maxLines) return ellipsize(out, tr, maxWidth, maxLines);
                    }
                }
                continue;
            }

            String candidate = line + " " + w;
            if (tr.method_1727(candidate) <= maxWidth) {
                line.append(" ").append(w);
            } else {
                out.add(line.toString());
                if (out.size() > maxLines) return ellipsize(out, tr, maxWidth, maxLines);
                line.setLength(0);
                if (tr.method_1727(w) <= maxWidth) {
                    line.append(w);
                } else {
                    for (String part : hardSplit(tr, w, maxWidth)) {
                        if (!line.isEmpty()) {
                            out.add(line.toString());
                            if (out.size() > maxLines) return ellipsize(out, tr, maxWidth, maxLines);
                            line.setLength(0);
                        }
                        out.add(part);
                        if (out.size() > maxLines) return ellipsize(out, tr, maxWidth, maxLines);
                    }
                }
            }
        }

        if (!line.isEmpty()) out.add(line.toString());
        if (out.size() > maxLines) return ellipsize(out, tr, maxWidth, maxLines);
        return out;
    }

    /**
     * Each piece is the longest prefix that fits, found by shrinking from the full remaining
     * length. If only one character is left, or even that is too wide, that single character
     * becomes the piece, so the loop always moves forward. Width is measured again for every
     * candidate length.
     */
    private static List<String> hardSplit(class_327 tr, String word, int maxWidth) {
        List<String> out = new ArrayList<>();
        String rest = word;
        while (!rest.isEmpty()) {
            int cut = rest.length();
            while (cut > 1 && tr.method_1727(rest.substring(0, cut)) > maxWidth) cut--;
            if (cut <= 1) {
                out.add(rest.substring(0, 1));
                rest = rest.substring(1);
            } else {
                out.add(rest.substring(0, cut));
                rest = rest.substring(cut);
            }
        }
        return out;
    }

    /**
     * Keeps the first maxLines lines. If the last kept line fits and nothing was dropped, the list
     * comes back unchanged. Otherwise the last line is cut character by character until it plus
     * "..." fits, and becomes just "..." if nothing fits.
     */
    private static List<String> ellipsize(List<String> lines, class_327 tr, int maxWidth, int maxLines) {
        List<String> capped = new ArrayList<>(Math.min(lines.size(), maxLines));
        for (int i = 0; i < Math.min(lines.size(), maxLines); i++) capped.add(lines.get(i));
        if (capped.isEmpty()) return capped;

        int idx = capped.size() - 1;
        String t = capped.get(idx);
        String ell = "...";

        if (tr.method_1727(t) <= maxWidth && capped.size() == lines.size()) return capped;

        while (!t.isEmpty() && tr.method_1727(t + ell) > maxWidth) {
            t = t.substring(0, t.length() - 1);
        }
        capped.set(idx, t.isEmpty() ? ell : (t + ell));
        return capped;
    }

    /**
     * Same mapping as the department sign; up and down fall back to 0.
     */
    private static float yawFromFacing(class_2350 facing) {
        return switch (facing) {
            case field_11043 -> 0f;
            case field_11034 -> 270f;
            case field_11035 -> 180f;
            case field_11039 -> 90f;
            default -> 0f;
        };
    }

    /**
     * For example, "shop:apple" becomes "apple", and an id without a colon is returned unchanged.
     */
    private static String shortName(String productId) {
        int c = productId.indexOf(':');
        return c >= 0 ? productId.substring(c + 1) : productId;
    }
}
