/*
 * Pins BillaMoney's conversion between cent amounts and comma-decimal euro text in both
 * directions, including the -1 that parseEuroToCents returns for text it rejects.
 */
package at.billa.billamanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BillaMoneyTest {
    @Test
    void formatsCentsWithCommaAndTwoDigits() {
        // Two decimals after a comma, zero-padded, and an amount under one euro keeps its sign
        // before the leading 0.
        assertEquals("2,50", BillaMoney.formatCents(250));
        assertEquals("0,07", BillaMoney.formatCents(7));
        assertEquals("-0,05", BillaMoney.formatCents(-5));
    }

    @Test
    void parsesEuroAmounts() {
        assertEquals(250, BillaMoney.parseEuroToCents("2,50"));
        // Dot and comma both serve as the separator; a single decimal means tens of cents, and a
        // missing side counts as zero, so ,5 is 50.
        assertEquals(199, BillaMoney.parseEuroToCents("1.99"));
        assertEquals(150, BillaMoney.parseEuroToCents("1,5"));
        assertEquals(100, BillaMoney.parseEuroToCents("1,"));
        assertEquals(50, BillaMoney.parseEuroToCents(",5"));
        // A euro sign and spaces are skipped, and blank text gives 0 rather than -1.
        assertEquals(-200, BillaMoney.parseEuroToCents("€ -2"));
        assertEquals(0, BillaMoney.parseEuroToCents("  "));
    }

    @Test
    void rejectsMalformedAmounts() {
        // Two separators, three decimals, letters and an amount too large all give -1.
        assertEquals(-1, BillaMoney.parseEuroToCents("1,2,3"));
        assertEquals(-1, BillaMoney.parseEuroToCents("1,234"));
        assertEquals(-1, BillaMoney.parseEuroToCents("abc"));
        assertEquals(-1, BillaMoney.parseEuroToCents("99999999999"));
    }
}
