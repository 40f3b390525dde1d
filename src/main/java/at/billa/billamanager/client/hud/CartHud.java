/*
 * Keeps the client's copy of the shop cart and an alarm state in static fields and draws both on
 * the HUD. init must be called once: it hooks render into HUD drawing and tick into the end of
 * every client tick. readCart replaces the whole cart from a buffer, and setAlarm starts or stops
 * the alarm. tick counts the alarm down and plays a sound about once a second, while render draws
 * a cart panel in the top-right corner and, while the alarm is active, a pulsing red overlay over
 * the screen.
 */
package at.billa.billamanager.client.hud;

import at.billa.billamanager.BillaMoney;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;

/** Live-HUD oben rechts für die Kasse. Zeigt den vom Server gesendeten Warenkorb
 *  (2x Apfel, 4x Wurst, ...) + pulsierendes Alarm-Overlay. */
public final class CartHud {
    private CartHud() {}

    // LinkedHashMap behält Einfüge-Reihenfolge → HUD-Listeneinträge bleiben stabil.
    private static final Map<String, Integer> CART = new LinkedHashMap<>();
    /**
     * UNIT_PRICES and DISPLAY_NAMES use the same product ids as keys as CART, and readCart always
     * clears and refills all three together.
     */
    private static final Map<String, Integer> UNIT_PRICES = new LinkedHashMap<>();
    private static final Map<String, String> DISPLAY_NAMES = new LinkedHashMap<>();
    private static boolean inShop = false;
    /**
     * The total is printed as it is in the sum line, without the formatCents step that unit prices
     * go through.
     */
    private static int total = 0;
    private static String currencySymbol = "€";
    private static boolean alarmActive = false;
    /**
     * alarmTicksRemaining counts down once per tick, while alarmTick counts up and sets both the
     * sound timing and the pulse phase.
     */
    private static int alarmTicksRemaining = 0;
    private static int alarmTick = 0;

    public static void init() {
        HudRenderCallback.EVENT.register(CartHud::render);
        ClientTickEvents.END_CLIENT_TICK.register(c -> tick());
    }

    // ── Read-only Zugriff ─
    public static boolean isInShop()                     { return inShop; }
    public static int     total()                        { return total; }
    public static String  currencySymbol()               { return currencySymbol; }
    public static Map<String, Integer> cartView()        { return Collections.unmodifiableMap(CART); }
    public static Map<String, String>  displayNamesView() { return Collections.unmodifiableMap(DISPLAY_NAMES); }

    /**
     * Fields must be read in exactly this order: shop flag, entry count, then id, count, unit
     * price and custom name for each entry, and finally total and currency symbol. The old cart is
     * cleared first, so a count of zero leaves it empty.
     */
    public static void readCart(class_2540 buf) {
        inShop = buf.readBoolean();
        int size = buf.method_10816();
        CART.clear();
        UNIT_PRICES.clear();
        DISPLAY_NAMES.clear();
        for (int i = 0; i < size; i++) {
            String productId = buf.method_10800(512);
            int count = buf.method_10816();
            int unit = buf.method_10816();
            String customName = buf.method_10800(64);
            CART.put(productId, count);
            UNIT_PRICES.put(productId, unit);
            // A blank custom name falls back to the id's part after the first colon.
            DISPLAY_NAMES.put(productId, customName == null || customName.isBlank()
                    ? shortName(productId) : customName);
        }
        total = buf.method_10816();
        currencySymbol = buf.method_10800(16);
    }

    /**
     * Resetting alarmTick makes the next tick raise it to 1, and 1 % 20 == 1, so the first sound
     * plays at once. A ticksLeft of 1 or less ends the alarm on that same tick, before any sound.
     */
    public static void setAlarm(boolean active, int ticksLeft) {
        alarmActive = active;
        alarmTicksRemaining = ticksLeft;
        alarmTick = 0;
    }

    private static void tick() {
        if (!alarmActive) return;
        alarmTick++;
        if (alarmTicksRemaining > 0) alarmTicksRemaining--;
        // The countdown happens before this check, so setAlarm(true, 60) stays active for 59 ticks
        // and plays sounds at ticks 1, 21 and 41.
        if (alarmTicksRemaining <= 0) { alarmActive = false; return; }
        class_310 mc = class_310.method_1551();
        // Without a player no sound plays, but the countdown above still runs.
        if (mc.field_1724 == null) return;
        // Alarm-Ton alle ~1s
        if (alarmTick % 20 == 1) {
            mc.field_1724.method_5783(class_3417.field_17265, 1f, 1f);
        }
    }

    private static void render(class_332 ctx, float tickDelta) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;

        // Outside the shop with an empty cart, no panel is drawn, but the alarm overlay still
        // appears.
        if (!inShop && CART.isEmpty()) {
            if (alarmActive) renderAlarmOverlay(ctx);
            return;
        }

        int screenW = mc.method_22683().method_4486();
        int x = screenW - 8;
        int y = 8;
        int w = 180;
        // The panel grows for at most 8 entries: 3 entries give linesH 40 and h 62, so the sum
        // line lands at y + 50.
        int cartLines = Math.min(8, CART.size());
        int linesH = 10 + cartLines * 10;
        int h = 8 + linesH + 14;
        int bgLeft = x - w;

        // The panel is semi-transparent black, 180 px wide, and its right edge sits 8 px from the
        // screen edge.
        ctx.method_25294(bgLeft, y, x, y + h, 0xAA000000);
        ctx.method_27535(mc.field_1772, class_2561.method_43470("Warenkorb"), bgLeft + 8, y + 6, 0xFFFFFF);

        int yy = y + 20;
        int shown = 0;
        for (Map.Entry<String, Integer> entry : CART.entrySet()) {
            if (shown >= 8) break;
            int qty = entry.getValue();
            // The getOrDefault fallbacks cover ids that have no entry in the name or price map.
            String name = DISPLAY_NAMES.getOrDefault(entry.getKey(), shortName(entry.getKey()));
            int unit = UNIT_PRICES.getOrDefault(entry.getKey(), 0);
            // A unit price of 0 or less is left out of the line.
            String line = unit > 0
                    ? qty + "x " + name + " (" + BillaMoney.formatCents(unit) + " " + currencySymbol + ")"
                    : qty + "x " + name;
            ctx.method_25303(mc.field_1772, line, bgLeft + 8, yy, 0xE0E0E0);
            yy += 10;
            shown++;
        }

        // Summe
        ctx.method_25303(mc.field_1772, "Summe (gerundet): " + total + " " + currencySymbol,
                bgLeft + 8, y + h - 12, 0xFFD54F);

        if (alarmActive) renderAlarmOverlay(ctx);
    }

    private static void renderAlarmOverlay(class_332 ctx) {
        class_310 mc = class_310.method_1551();
        int w = mc.method_22683().method_4486();
        int h = mc.method_22683().method_4502();
        // Pulsierendes rotes Vollbild-Overlay (Sinus über alarmTick)
        float pulse = (float) ((Math.sin(alarmTick / 2.0) + 1) / 2.0);
        int alpha = 40 + (int) (120 * pulse); // 40..160
        int color = (alpha << 24) | 0xFF0000;
        ctx.method_25294(0, 0, w, h, color);
    }

    /**
     * For example, "shop:apple" becomes "apple", and an id without a colon is returned whole.
     */
    private static String shortName(String productId) {
        int c = productId.indexOf(':');
        return c >= 0 ? productId.substring(c + 1) : productId;
    }
}
