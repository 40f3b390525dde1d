package at.billa.billamanager;

import io.netty.buffer.Unpooled;
import java.util.List;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.StandInLauncher;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2540;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_7923;

/** Boots the mod through the stand-in start and drives it the way the game would. */
public final class ModHarness {
    private ModHarness() {}

    /** A fresh server and world with the in-process client connected as the named player. */
    public static StandInLauncher boot(String playerName) {
        try {
            return StandInLauncher.start(playerName);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Sends a packet from the client: positions, VarInts and strings in the given order. */
    public static void send(class_2960 id, Object... fields) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        for (Object f : fields) {
            if (f instanceof class_2338 p) buf.method_10807(p);
            else if (f instanceof Integer i) buf.method_10804(i);
            else buf.method_10814((String) f);
        }
        ClientPlayNetworking.send(id, buf);
    }

    public static class_1792 item(String id) {
        return class_7923.field_41178.method_10223(new class_2960(id));
    }

    public static void hold(class_3222 player, String itemId, int count) {
        player.setMainHandStack(new class_1799(item(itemId), count));
    }

    /** A hit on the given face of the block, at the face's centre. */
    public static class_3965 hit(class_2338 pos, class_2350 side) {
        class_243 c = class_243.method_24953(pos);
        return new class_3965(c.add(side.offsetX() * 0.5, side.offsetY() * 0.5, side.offsetZ() * 0.5), side, pos, false);
    }

    public static class_1269 use(class_3222 player, class_2338 pos) {
        return player.interactionManager.interactBlock(class_1268.field_5808, hit(pos, class_2350.field_11036));
    }

    public static List<String> messages(class_1657 player) {
        return player.messages.stream().map(class_1657.Message::text).toList();
    }

    public static String lastMessage(class_1657 player) {
        return player.messages.isEmpty() ? null : player.messages.get(player.messages.size() - 1).text();
    }

    public static class_339 widget(class_437 screen, String label) {
        for (class_364 child : screen.children()) {
            if (child instanceof class_339 w && w.field_22764 && w.getMessage().getString().equals(label)) return w;
        }
        throw new AssertionError("No visible widget '" + label + "' on " + screen.getClass().getSimpleName());
    }

    /** Clicks the centre of the visible widget with that label, through the screen. */
    public static void click(class_437 screen, String label) {
        class_339 w = widget(screen, label);
        screen.method_25402(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0);
    }

    /** Clicks into the text field with that label and types the text. */
    public static class_342 type(class_437 screen, String fieldLabel, String text) {
        class_342 field = (class_342) widget(screen, fieldLabel);
        click(screen, fieldLabel);
        for (char c : text.toCharArray()) screen.method_25400(c, 0);
        return field;
    }

    public static class_437 screen() {
        return class_310.method_1551().field_1755;
    }
}
