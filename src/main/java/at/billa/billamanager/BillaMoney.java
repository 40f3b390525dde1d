/*
 * Converts between integer cent amounts and euro strings that use a comma as the decimal
 * separator, as static helpers on a class that cannot be instantiated.
 */
package at.billa.billamanager;

/**
 * Geld-/Preis-Hilfen.
 */
public final class BillaMoney {

    private BillaMoney() {}

    /**
     * Formatiert Cent als "1,99" (ohne Euro-Zeichen).
     */
    public static String formatCents(int cents) {
        // Works on the absolute value and adds the sign at the end: -5 gives "0,05" and then
        // "-0,05".
        int abs = Math.abs(cents);
        int euros = abs / 100;
        int rem = abs % 100;
        // Pads single-digit cents with a zero, so 7 cents becomes "0,07".
        String s = euros + "," + (rem < 10 ? "0" + rem : String.valueOf(rem));
        return cents < 0 ? "-" + s : s;
    }

    /**
     * Parst "1,99" / "1.99" / "2" zu Cent.
     *
     * @return -1 bei Fehler, 0 bei leerer Eingabe, sonst der (ggf. negative) Betrag in Cent
     */
    public static int parseEuroToCents(String raw) {
        if (raw == null) return 0;
        String s = raw.trim();
        if (s.isEmpty()) return 0;
        // The euro sign and a leading minus are removed before splitting, so "€ -2" parses to
        // -200.
        s = s.replace("€", "").trim();
        boolean negative = false;
        if (s.startsWith("-")) {
            negative = true;
            s = s.substring(1).trim();
        }
        // Dots are treated like commas. The split limit of -1 keeps trailing empty parts, so "1,"
        // gives an empty cents part and 100 cents, while "1,2,3" fails.
        s = s.replace('.', ',');
        String[] parts = s.split(",", -1);
        if (parts.length > 2) {
            return -1;
        }
        String eurosPart = parts[0].trim();
        String centsPart = parts.length == 2 ? parts[1].trim() : "";
        // An empty euros part, as in ",5", counts as 0 euros.
        if (eurosPart.isEmpty()) {
            eurosPart = "0";
        }
        if (!eurosPart.matches("\\d+")) return -1;
        if (!centsPart.isEmpty() && !centsPart.matches("\\d{1,2}")) return -1;
        int euros;
        try {
            euros = Integer.parseInt(eurosPart);
        } catch (NumberFormatException e) {
            return -1;
        }
        int cents = 0;
        if (!centsPart.isEmpty()) {
            try {
                cents = Integer.parseInt(centsPart);
            } catch (NumberFormatException e) {
                return -1;
            }
            // A single cents digit means tenths: "1,5" gives 150, not 105.
            if (centsPart.length() == 1) {
                cents *= 10;
            }
        }
        // Adds in long, so euro amounts past the int limit are caught by the check below instead
        // of wrapping.
        long total = euros * 100L + cents;
        if (total > Integer.MAX_VALUE) return -1;
        int out = (int) total;
        return negative ? -out : out;
    }
}
