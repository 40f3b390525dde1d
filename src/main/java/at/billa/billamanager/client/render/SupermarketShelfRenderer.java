/*
 * Draws the contents of a shelf: for each of its three product slots, a name-and-price label and
 * four scaled copies of the product item. The render entry point reads the shelf's facing from its
 * block state, then calls renderLabel and renderItems once for each row index from 0 to 2 with
 * that slot's product id. Both helpers push their own matrix state, move to a pivot at the centre
 * of the footprint (the anchor cell's centre moved one cell to the block's right), rotate by the
 * facing and pop everything they pushed, so the calls don't affect each other. Names and prices
 * come from AdminState; when no name is set, the id's path part is used instead.
 */
package at.billa.billamanager.client.render;

import at.billa.billamanager.BillaMoney;
import at.billa.billamanager.block.SupermarketShelfBlock;
import at.billa.billamanager.blockentity.SupermarketShelfBlockEntity;
import at.billa.billamanager.client.AdminState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_7923;
import net.minecraft.class_811;
import net.minecraft.class_827;
import net.minecraft.class_918;

public class SupermarketShelfRenderer implements class_827<SupermarketShelfBlockEntity> {

    public SupermarketShelfRenderer(class_5614.class_5615 ctx) {}

    @Override
    public void method_3569(SupermarketShelfBlockEntity entity, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        // Nothing is drawn without a world, or when the block state is no longer a shelf, because
        // reading FACING from another block's state would fail.
        if (entity.method_10997() == null) return;
        if (!(entity.method_11010().method_26204() instanceof SupermarketShelfBlock)) return;
        class_2350 facing = entity.method_11010().method_11654(SupermarketShelfBlock.FACING);

        class_327 tr = class_310.method_1551().field_1772;
        class_918 itemRenderer = class_310.method_1551().method_1480();

        renderLabel(tr, matrices, vertexConsumers, light, facing, 0, entity.slot(0));
        renderLabel(tr, matrices, vertexConsumers, light, facing, 1, entity.slot(1));
        renderLabel(tr, matrices, vertexConsumers, light, facing, 2, entity.slot(2));

        // The block position, packed as a long, is the seed base, so each shelf gives its item
        // copies seeds derived from where it stands.
        renderItems(itemRenderer, entity.method_10997(), matrices, vertexConsumers, light, overlay, facing, entity.method_11016().method_10063(), entity.slot(0), 0);
        renderItems(itemRenderer, entity.method_10997(), matrices, vertexConsumers, light, overlay, facing, entity.method_11016().method_10063(), entity.slot(1), 1);
        renderItems(itemRenderer, entity.method_10997(), matrices, vertexConsumers, light, overlay, facing, entity.method_11016().method_10063(), entity.slot(2), 2);
    }

    private static void renderItems(class_918 itemRenderer, class_1937 world, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay,
                                   class_2350 facing, long seedBase, String productId, int row) {
        // Blank and null slots are skipped, as is an id that fails to parse as an identifier or
        // that yields an empty stack.
        if (productId == null || productId.isBlank()) return;
        class_1799 stack;
        try {
            stack = new class_1799(class_7923.field_41178.method_10223(new class_2960(productId)));
        } catch (Exception e) {
            return;
        }
        if (stack.method_7960()) return;

        // xs positions the four copies of the item along the X axis.
        double[] xs = new double[]{-0.70, -0.23, 0.23, 0.70};
        // Row heights are in the rotated frame: row 0 is highest at 1.55, and any index other than
        // 0 or 1 falls to the bottom height 0.28.
        double y = switch (row) {
            case 0 -> 1.55; // top
            case 1 -> 0.92; // mid
            default -> 0.28; // bottom
        };
        double z = 0.10;

        matrices.method_22903();
        // Facing north (rotY 0) the four copies land at x 0.80, 1.27, 1.73 and 2.20 from the block
        // origin, each offset 0.10 along local Z.
        class_2338 right = new class_2338(0, 0, 0).method_10093(facing.method_10170());
        matrices.method_22904(0.5 + right.method_10263(), 0.0, 0.5 + right.method_10260());
        // Each horizontal facing maps to a quarter turn about the Y axis, and vertical directions
        // fall back to 0.
        float rotY = switch (facing) {
            case field_11043 -> 0f;
            case field_11034 -> 270f;
            case field_11035 -> 180f;
            case field_11039 -> 90f;
            default -> 0f;
        };
        matrices.method_22907(class_7833.field_40716.rotationDegrees(rotY));

        for (int i = 0; i < xs.length; i++) {
            matrices.method_22903();
            matrices.method_22904(xs[i], y, z);
            matrices.method_22905(0.60f, 0.60f, 0.60f);
            // Each copy gets its own seed: for row 1 and copy 2 it is seedBase + 31 + 2 = seedBase
            // + 33, truncated to int.
            itemRenderer.method_23178(stack, class_811.field_4318, light, class_4608.field_21444, matrices, vertexConsumers, world, (int) (seedBase + row * 31L + i));
            matrices.method_22909();
        }

        matrices.method_22909();
    }

    private static void renderLabel(class_327 tr, class_4587 matrices, class_4597 vertexConsumers, int light, class_2350 facing, int idx, String productId) {
        if (productId == null || productId.isBlank()) return;

        String name = AdminState.nameOf(productId);
        if (name == null || name.isBlank()) name = shortName(productId);

        int price = AdminState.priceOf(productId);
        String priceLine = BillaMoney.formatCents(price) + " €";

        // One column of labels at the centre of the footprint, rotated with the shelf's facing.
        matrices.method_22903();
        class_2338 right = new class_2338(0, 0, 0).method_10093(facing.method_10170());
        matrices.method_22904(0.5 + right.method_10263(), 0.5, 0.5 + right.method_10260());

        float rotY = switch (facing) {
            case field_11043 -> 0f;
            case field_11034 -> 270f;
            case field_11035 -> 180f;
            case field_11039 -> 90f;
            default -> 0f;
        };
        matrices.method_22907(class_7833.field_40716.rotationDegrees(rotY));

        // Local coords in 0..1 block space.
        double eps = 0.004;
        // The negative z puts labels on the side of the pivot opposite the items, with eps moving
        // them slightly past 0.555.
        double z = -(0.555 + eps);

        // Each row gets its own label position.
        double y = switch (idx) {
            case 0 -> 0.9437500000000001; // top
            case 1 -> 0.25625; // mid
            default -> -0.36875; // bottom
        };
        // translate in our rotated frame:
        matrices.method_22904(0.0, y, z);

        float scaleName = 0.007f;
        float scalePrice = 0.006f;

        // Product name: wrap across up to 2 lines (strict max width), so long names don't bleed over neighbors.
        int maxWidth = 56; // in font units (unscaled)
        int maxLines = 2;
        List<String> nameLines = wrap(tr, name, maxWidth, maxLines);

        int nameStartY = -10;
        // Extra name lines grow upward by 8 units each: one line starts at -10 and two lines start
        // at -18, so the last line always ends in the same place.
        nameStartY = nameStartY - (nameLines.size() - 1) * 8;

        // name
        matrices.method_22903();
        // Negative X and Y scale mirrors the font coordinates on both axes, and the factor shrinks
        // font units to a fraction of a block; x = -width/2 centres each line on the pivot.
        matrices.method_22905(-scaleName, -scaleName, scaleName);
        for (int i = 0; i < nameLines.size(); i++) {
            String l = nameLines.get(i);
            tr.method_30882(class_2561.method_43470(l), -tr.method_1727(l) / 2, nameStartY + i * 8, 0xFFFFFF, false,
                    matrices.method_23760().method_23761(), vertexConsumers, class_327.class_6415.field_33995, 0, light);
        }
        matrices.method_22909();

        // Put the price right after the last name line, with a small gap.
        int priceY = nameStartY + nameLines.size() * 8 + 4;

        // price
        matrices.method_22903();
        matrices.method_22905(-scalePrice, -scalePrice, scalePrice);
        tr.method_30882(class_2561.method_43470(priceLine), -tr.method_1727(priceLine) / 2, priceY, 0xFFFFFF, false,
                matrices.method_23760().method_23761(), vertexConsumers, class_327.class_6415.field_33995, 0, light);
        matrices.method_22909();

        matrices.method_22909();
    }

    /**
     * Greedy word wrap measured with the font: a word joins the current line while the joined
     * width stays within maxWidth, otherwise the line is closed and the word starts the next one.
     * Once maxLines lines are closed the loop stops and the remaining words are dropped with no
     * ellipsis; only a last line still wider than maxWidth, such as one long word, is cut a
     * character at a time until it fits with "...". Null or blank text gives one empty line in an
     * immutable list, so callers always get at least one line.
     */
    private static List<String> wrap(class_327 tr, String text, int maxWidth, int maxLines) {
        String t = text == null ? "" : text.trim();
        if (t.isEmpty()) return List.of("");

        // Simple word-wrap limited to maxLines.
        List<String> lines = new ArrayList<>();
        String[] words = t.split("\\s+");
        StringBuilder cur = new StringBuilder();

        for (String w : words) {
            if (w.isEmpty()) continue;
            if (cur.isEmpty()) {
                cur.append(w);
                continue;
            }
            String cand = cur + " " + w;
            if (tr.method_1727(cand) <= maxWidth) {
                cur.append(" ").append(w);
            } else {
                lines.add(cur.toString());
                cur.setLength(0);
                cur.append(w);
                // The word just placed in cur is not kept after this break, because the check
                // below needs room under maxLines.
                if (lines.size() >= maxLines) break;
            }
        }

        if (!cur.isEmpty() && lines.size() < maxLines) {
            lines.add(cur.toString());
        }

        // If the last line is still too wide due to long words, ellipsize it.
        if (!lines.isEmpty()) {
            int last = lines.size() - 1;
            String base = lines.get(last);
            String ell = "...";
            // If even "..." alone is too wide, base shrinks to empty and the line becomes just
            // "...".
            while (!base.isEmpty() && tr.method_1727(base + ell) > maxWidth) {
                base = base.substring(0, base.length() - 1);
            }
            if (tr.method_1727(lines.get(last)) > maxWidth) {
                lines.set(last, base.isEmpty() ? ell : base + ell);
            }
        }

        return lines;
    }

    /**
     * Returns the part after the first colon, so "minecraft:apple" gives "apple"; an id with no
     * colon is returned unchanged.
     */
    private static String shortName(String itemId) {
        int idx = itemId.indexOf(':');
        return idx >= 0 ? itemId.substring(idx + 1) : itemId;
    }
}
