/*
 * Keeps a customer's basket as counts from product ID to quantity in a fastutil map and derives
 * totals from it. Prices are not stored here but looked up on each call through
 * BillaState.priceOf, so totalPrice and actionbarSummary use the prices current at that moment.
 * Quantities stay positive: add and remove ignore non-positive amounts, and remove drops an entry
 * once its count reaches zero.
 */
package at.billa.billamanager;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Warenkorb eines Kunden: Produkt-ID → Menge.
 * Preise liegen in {@link BillaState}.
 */
public class BillaCart {

    /**
     * Missing keys read as the map's default return value, 0, which add and remove rely on.
     */
    private final Object2IntOpenHashMap<String> counts = new Object2IntOpenHashMap<>();

    public void add(String itemId, int amount) {
        if (amount <= 0) return;
        // addTo starts from that default, so adding 2 and then 3 to a new item gives 5.
        counts.addTo(itemId, amount);
    }

    public boolean isEmpty() {
        return counts.isEmpty();
    }

    public void clear() {
        counts.clear();
    }

    /**
     * Reduziert die Menge eines Produkts; faellt sie auf &lt;= 0, wird der Eintrag vollstaendig entfernt.
     */
    public void remove(String itemId, int amount) {
        if (amount <= 0) return;
        int current = counts.getInt(itemId);
        // An absent item reads as 0 here, so removing it does nothing.
        if (current <= 0) return;
        int next = current - amount;
        // Removing 5 from a count of 3 gives -2, so the entry is deleted rather than stored as a
        // negative count.
        if (next <= 0) {
            counts.removeInt(itemId);
        } else {
            counts.put(itemId, next);
        }
    }

    /**
     * Summe aller Stueckzahlen im Warenkorb.
     */
    public int totalItems() {
        int sum = 0;
        for (Object2IntMap.Entry<String> entry : counts.object2IntEntrySet()) {
            sum += entry.getIntValue();
        }
        return sum;
    }

    /**
     * Gesamtpreis in Cent.
     */
    public int totalPrice(BillaState state) {
        int total = 0;
        for (Object2IntMap.Entry<String> entry : counts.object2IntEntrySet()) {
            int price = state.priceOf(entry.getKey());
            // Products without a price add 0, because priceOf defaults to 0.
            total += price * entry.getIntValue();
        }
        return total;
    }

    public Map<String, Integer> items() {
        // Copies into a new map, so the returned view does not follow later changes to the cart.
        Map<String, Integer> out = new HashMap<>();
        for (Object2IntMap.Entry<String> entry : counts.object2IntEntrySet()) {
            out.put(entry.getKey(), entry.getIntValue());
        }
        return Collections.unmodifiableMap(out);
    }

    /**
     * Kompakte Warenkorb-Zusammenfassung (hoechstens drei Produkte, Summe auf ganze Einheiten gerundet).
     * Beispiel: "Warenkorb: 2x bread, 1x apple | Summe: 4 €"
     */
    public String actionbarSummary(BillaState state) {
        if (isEmpty()) {
            return "Warenkorb: leer";
        }
        int totalCents = totalPrice(state);
        double euros = totalCents / 100.0;
        int shown = 0;
        StringBuilder sb = new StringBuilder("Warenkorb: ");
        // Hash-map iteration order decides which three products appear, and the trailing ellipsis
        // marks any that are left out.
        for (Object2IntMap.Entry<String> entry : counts.object2IntEntrySet()) {
            if (shown >= 3) break;
            if (shown > 0) sb.append(", ");
            String shortName = shortName(entry.getKey());
            sb.append(entry.getIntValue()).append("x ").append(shortName);
            shown++;
        }
        if (counts.size() > shown) {
            sb.append(" …");
        }
        // Math.round rounds halves up: 249 cents gives 2 and 250 cents gives 3.
        long rounded = Math.round(euros);
        sb.append(" | Summe: ").append(rounded).append(" ").append(state.currencySuffix());
        return sb.toString();
    }

    private static String shortName(String itemId) {
        // Cuts at the first colon, so "minecraft:bread" becomes "bread"; IDs without a colon are
        // kept whole.
        int idx = itemId.indexOf(':');
        return idx >= 0 ? itemId.substring(idx + 1) : itemId;
    }

    public int distinctCount() {
        return counts.size();
    }
}
