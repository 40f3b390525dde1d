/*
 * Checks BillaCart's counting and pricing rules: adding to one id sums the counts, adding zero or
 * removing an absent id changes nothing, and removing at least the held count drops the entry.
 * Totals are read from BillaState at call time, and items without a price add nothing.
 */
package at.billa.billamanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import org.junit.jupiter.api.Test;

class BillaCartTest {
    @Test
    void addAndRemoveKeepCountsPositive() {
        BillaCart cart = new BillaCart();
        cart.add("minecraft:bread", 2);
        cart.add("minecraft:bread", 3);
        // Adding 0 creates no apple entry and removing the absent apple does nothing, so only
        // bread remains at 2 + 3 = 5.
        cart.add("minecraft:apple", 0);
        cart.remove("minecraft:apple", 1);
        assertEquals(Map.of("minecraft:bread", 5), cart.items());

        cart.remove("minecraft:bread", 2);
        assertEquals(3, cart.totalItems());
        // Removing 5 of 3 drops the entry instead of going negative.
        cart.remove("minecraft:bread", 5);
        assertTrue(cart.isEmpty());
    }

    @Test
    void totalsUseCurrentPricesAndRoundInTheSummary() {
        BillaState state = new BillaState();
        state.setPrice("minecraft:bread", 125);
        BillaCart cart = new BillaCart();
        cart.add("minecraft:bread", 2);
        cart.add("minecraft:unpriced", 4);

        // Only priced bread counts: 2 x 125 = 250 cents, while the 4 unpriced items add 0.
        assertEquals(250, cart.totalPrice(state));
        assertEquals(2, cart.distinctCount());
        // The summary rounds 250 cents up to 3 €, so half a euro rounds up.
        assertTrue(cart.actionbarSummary(state).endsWith("| Summe: 3 €"));
        // Repricing changes the total at once, so the cart keeps no prices of its own.
        state.setPrice("minecraft:bread", 100);
        assertEquals(200, cart.totalPrice(state));
        assertEquals("Warenkorb: leer", new BillaCart().actionbarSummary(state));
    }
}
