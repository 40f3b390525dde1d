/*
 * Draws a department sign's text as up to two centred lines on the block, turned to match the
 * block's FACING. method_3569 skips entities with no world, entities on a different block, and
 * blank text. It then moves and rotates the matrix stack, scales font pixels down to block units,
 * and draws each line that wrap returns. wrap breaks the text at whitespace into lines no wider
 * than a pixel limit and ends the last line with an ellipsis if it is still too wide.
 */
package at.billa.billamanager.client.render;

import at.billa.billamanager.block.DepartmentSignBlock;
import at.billa.billamanager.blockentity.DepartmentSignBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5614;
import net.minecraft.class_7833;
import net.minecraft.class_827;

public class DepartmentSignRenderer implements class_827<DepartmentSignBlockEntity> {

    public DepartmentSignRenderer(class_5614.class_5615 ctx) {}

    @Override
    public void method_3569(DepartmentSignBlockEntity entity, float tickDelta, class_4587 matrices,
                       class_4597 vertexConsumers, int light, int overlay) {
        if (entity.method_10997() == null) return;
        if (!(entity.method_11010().method_26204() instanceof DepartmentSignBlock)) return;
        String text = entity.text();
        if (text == null || text.isBlank()) return;

        class_2350 facing = entity.method_11010().method_11654(DepartmentSignBlock.FACING);
        class_327 tr = class_310.method_1551().field_1772;

        // This outer push is matched by the pop at the end, so all transforms stay local to this
        // sign.
        matrices.method_22903();
        // The pivot is the centre of the two-wide footprint: the anchor cell's centre moved half a
        // cell to the right, the side the block lays its second column on.
        class_2338 right = new class_2338(0, 0, 0).method_10093(facing.method_10170());
        matrices.method_22904(0.5 + right.method_10263() * 0.5, 0.5, 0.5 + right.method_10260() * 0.5);

        // Each horizontal facing gets its own yaw, and any other value falls back to 0.
        float yaw = switch (facing) {
            case field_11043 -> 0f;
            case field_11034 -> 270f;
            case field_11035 -> 180f;
            case field_11039 -> 90f;
            default -> 0f;
        };
        matrices.method_22907(class_7833.field_40716.rotationDegrees(yaw));

        double depth = 0.19d + 0.004d;
        // After rotation, this moves the text 0.194 blocks along the local negative z axis and
        // 0.10 up.
        matrices.method_22904(0.0d, 0.10d, -depth);

        float s = 0.012f;
        // maxWidth is in font pixels, measured with method_1727: 150 px at scale 0.012 spans 1.8
        // blocks.
        int maxWidth = 150;

        List<String> lines = wrap(tr, text.trim(), maxWidth, 2);
        // One line starts at -10, and two lines start at -20 and -10, so the last line always sits
        // at the same height.
        int startY = -10 - (lines.size() - 1) * 10;

        matrices.method_22903();
        // The negative x and y scale flips the font's downward-growing y axis so the text reads
        // upright.
        matrices.method_22905(-s, -s, s);
        for (int i = 0; i < lines.size(); i++) {
            String t = lines.get(i);
            // Centres each line by starting it half its measured width to the left of the origin.
            int x = -tr.method_1727(t) / 2;
            int y = startY + i * 10;
            tr.method_30882(class_2561.method_43470(t), x, y, 0xFFFFFF, false,
                    matrices.method_23760().method_23761(), vertexConsumers, class_327.class_6415.field_33995, 0, light);
        }
        matrices.method_22909();

        matrices.method_22909();
    }

    /**
     * Fills lines greedily, adding words while the line still fits and starting a new line when it
     * doesn't. Blank input gives a single empty line. A lone first word wider than the limit is
     * kept whole on its line, and the ellipsis step below shortens it if it is the last line.
     */
    private static List<String> wrap(class_327 tr, String text, int maxWidth, int maxLines) {
        if (text == null || text.isBlank()) return List.of("");

        List<String> out = new ArrayList<>();
        String[] words = text.split("\\s+");
        StringBuilder line = new StringBuilder();

        for (String w : words) {
            if (w.isEmpty()) continue;

            if (line.isEmpty()) {
                line.append(w);
                continue;
            }

            String candidate = line + " " + w;
            if (tr.method_1727(candidate) <= maxWidth) {
                line.append(" ").append(w);
            } else {
                out.add(line.toString());
                // Once maxLines lines are full, the pending word and every later word are dropped,
                // and the check after the loop keeps them out of the list.
                if (out.size() >= maxLines) {
                    break;
                }
                line.setLength(0);
                line.append(w);
            }
        }

        if (!line.isEmpty() && out.size() < maxLines) {
            out.add(line.toString());
        }

        // Letzte Zeile kürzen, wenn sie zu breit ist
        if (!out.isEmpty()) {
            int last = out.size() - 1;
            String t = out.get(last);
            String ell = "...";
            // Cuts one character at a time until the text plus "..." fits. The result is used only
            // if the untouched last line was too wide.
            while (!t.isEmpty() && tr.method_1727(t + ell) > maxWidth) {
                t = t.substring(0, t.length() - 1);
            }
            if (tr.method_1727(out.get(last)) > maxWidth) {
                out.set(last, t.isEmpty() ? ell : (t + ell));
            }
        }

        return out;
    }
}
