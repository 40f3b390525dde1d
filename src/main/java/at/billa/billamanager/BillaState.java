/*
 * Holds the shop's saved settings for one world: cent prices and display names for each product
 * ID, item-frame and mini-sign assignments, the shop region with its entrance, exit and checkout
 * positions, currency settings and two lock flags. get obtains the instance from the world's
 * storage under KEY, passing fromNbt to load saved data and the constructor to create a fresh
 * instance. method_75 writes every field into an NBT compound and fromNbt reads them back. fromNbt
 * also accepts older layouts: prices saved without the pricesAreCents flag are scaled up from
 * whole euros, and single entrancePos and exitPos entries are merged into the entrance and exit
 * sets.
 */
package at.billa.billamanager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2512;
import net.minecraft.class_3218;

/**
 * Preise, Anzeigenamen, Shop-Bereich, Kassen-Marker.
 */
public class BillaState extends class_18 {

    /**
     * Storage name under which get registers and finds this state.
     */
    private static final String KEY = "billamanager";

    /** Produkt-ID → Preis in Cent. */
    private final Map<String, Integer> prices = new HashMap<>();
    /** Produkt-ID → benutzerdefinierter Anzeigename. */
    private final Map<String, String> customNames = new HashMap<>();
    /** ItemFrame-UUID → Produkt-ID. */
    private final Map<UUID, String> displays = new HashMap<>();

    /**
     * Two opposite corners of the configured shop region; both must be set before the region
     * checks use them.
     */
    private class_2338 shopCornerA;
    private class_2338 shopCornerB;

    /** Block-Positionen der Eingaenge. */
    private final Set<class_2338> entranceBases = new HashSet<>();
    /** Block-Positionen der Ausgaenge. */
    private final Set<class_2338> exitBases = new HashSet<>();
    private class_2338 checkoutPos;
    /**
     * Defaults for a fresh state; fromNbt overwrites them only when the saved keys are present.
     */
    private String currencyItemId = "minecraft:emerald";
    private String currencySymbol = "€";
    private boolean commandLockEnabled = true;
    private boolean woodenAxeLockEnabled = true;

    public static BillaState get(class_3218 world) {
        return world.method_17983().method_17924(BillaState::fromNbt, BillaState::new, KEY);
    }

    public boolean hasPrice(String itemId) {
        return prices.containsKey(itemId);
    }

    public int priceOf(String itemId) {
        // Unpriced products read as 0 cents, which is also how BillaCart totals them.
        return prices.getOrDefault(itemId, 0);
    }

    public void setPrice(String itemId, int price) {
        // Stores the value without any range check.
        prices.put(itemId, price);
    }

    public void setCustomName(String itemId, String name) {
        if (name == null) {
            customNames.remove(itemId);
            return;
        }
        // Null or blank names remove the entry, so customNameOf returns null rather than an empty
        // name.
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            customNames.remove(itemId);
        } else {
            customNames.put(itemId, trimmed);
        }
    }

    public String customNameOf(String itemId) {
        return customNames.get(itemId);
    }

    /**
     * Entfernt Preis, Anzeigename und alle ItemFrame-Zuweisungen eines Produkts.
     *
     * @return true, wenn das Produkt zuvor existiert hat
     */
    public boolean deleteProduct(String itemId) {
        // Only a product with a price counts as existing; a product that has just a custom name or
        // frame assignments is left untouched and false is returned.
        boolean removed = prices.remove(itemId) != null;
        if (removed) {
            customNames.remove(itemId);
            // Drops every frame that points at this product, however many there are.
            displays.entrySet().removeIf(e -> itemId.equals(e.getValue()));
        }
        return removed;
    }

    public void registerDisplay(UUID frameUuid, String itemId) {
        displays.put(frameUuid, itemId);
    }

    public void unregisterDisplay(UUID frameUuid) {
        displays.remove(frameUuid);
    }

    public boolean isDisplay(UUID frameUuid) {
        return displays.containsKey(frameUuid);
    }

    public String productForDisplay(UUID frameUuid) {
        // Returns null for a frame that is not registered.
        return displays.get(frameUuid);
    }

    // --- Mini-Schilder ---

    /** Was ein Mini-Schild aktuell anzeigt: die Produkt-IDs fuer Vorder- und Rueckseite (leer = kein Produkt). */
    public static final class MiniSignData {
        public final String front;
        public final String back;
        private MiniSignData(String front, String back) {
            // Null sides become empty strings, so callers can compare with equals without null
            // checks.
            this.front = front == null ? "" : front;
            this.back = back == null ? "" : back;
        }
    }

    /** Mini-Schild-Position (als long) → Soll-Daten. */
    private final Map<Long, MiniSignData> miniSigns = new HashMap<>();

    /** Merkt sich die Soll-Daten eines Mini-Schilds (leere Strings = Seite ohne Produkt). */
    public void rememberMiniSign(class_2338 pos, String frontProductId, String backProductId) {
        if (pos == null) return;
        // Positions are keyed by the long from method_10063, so the same coordinates always map to
        // one entry.
        long key = pos.method_10063();
        String f = frontProductId == null ? "" : frontProductId;
        String b = backProductId == null ? "" : backProductId;
        MiniSignData existing = miniSigns.get(key);
        // An unchanged entry keeps its existing object; only a different front or back replaces
        // it.
        if (existing != null && existing.front.equals(f) && existing.back.equals(b)) return;
        miniSigns.put(key, new MiniSignData(f, b));
    }

    public MiniSignData miniSignAt(class_2338 pos) {
        if (pos == null) return null;
        // Returns null when no entry exists for the position.
        return miniSigns.get(pos.method_10063());
    }

    /** Vergisst den Eintrag. */
    public void forgetMiniSign(class_2338 pos) {
        if (pos == null) return;
        miniSigns.remove(pos.method_10063());
    }

    public void setShopCornerA(class_2338 pos) {
        this.shopCornerA = pos;
    }

    public void setShopCornerB(class_2338 pos) {
        this.shopCornerB = pos;
    }

    public void setCheckoutPos(class_2338 pos) {
        this.checkoutPos = pos;
    }

    public class_2338 checkoutPos() {
        return checkoutPos;
    }

    public void setEntrancePos(class_2338 pos) {
        if (pos != null) {
            // Stores method_10062's result rather than pos itself; entrances accumulate in the
            // set, and no method here removes one.
            entranceBases.add(pos.method_10062());
        }
    }

    public Set<class_2338> entranceBases() {
        // Returns the live set, so changes made by a caller alter this state directly.
        return entranceBases;
    }

    public void setExitPos(class_2338 pos) {
        if (pos != null) {
            exitBases.add(pos.method_10062());
        }
    }

    public Set<class_2338> exitBases() {
        return exitBases;
    }

    public String currencyItemId() {
        return currencyItemId;
    }

    public String currencySuffix() {
        return currencySymbol;
    }

    public boolean commandLockEnabled() {
        return commandLockEnabled;
    }

    public void setCommandLockEnabled(boolean enabled) {
        this.commandLockEnabled = enabled;
    }

    public boolean woodenAxeLockEnabled() {
        return woodenAxeLockEnabled;
    }

    public void setWoodenAxeLockEnabled(boolean enabled) {
        this.woodenAxeLockEnabled = enabled;
    }

    public boolean hasShopRegion() {
        return shopCornerA != null && shopCornerB != null;
    }

    public boolean isInsideShop(class_2338 pos) {
        // Feste Fallback-Box, unabhaengig vom gesetzten Shop-Bereich.
        if (pos.method_10263() >= 5 && pos.method_10263() <= 14
                && pos.method_10264() >= -46 && pos.method_10264() <= -42
                && pos.method_10260() >= -424 && pos.method_10260() <= -402) {
            return true;
        }
        // Without both corners, only the fixed box can match.
        if (!hasShopRegion()) return false;
        int minX = Math.min(shopCornerA.method_10263(), shopCornerB.method_10263());
        int minZ = Math.min(shopCornerA.method_10260(), shopCornerB.method_10260());
        int maxX = Math.max(shopCornerA.method_10263(), shopCornerB.method_10263());
        int maxZ = Math.max(shopCornerA.method_10260(), shopCornerB.method_10260());
        // The corners may be given in either order because min and max are taken. Only X and Z are
        // compared, so any height within the region's footprint counts, unlike the fixed box,
        // which also bounds Y.
        return pos.method_10263() >= minX && pos.method_10263() <= maxX
                && pos.method_10260() >= minZ && pos.method_10260() <= maxZ;
    }

    /**
     * Wie {@link #isInsideShop(class_2338)}, aber die Grenzen um {@code margin} Bloecke
     * nach jeder Seite erweitert.
     */
    public boolean isInsideShopWithMargin(class_2338 pos, int margin) {
        // The fixed box is widened by the raw margin, so with margin 2 it spans X from 3 to 16,
        // and a negative margin shrinks it. The configured region below clamps the margin to 0.
        if (pos.method_10263() >= 5 - margin && pos.method_10263() <= 14 + margin
                && pos.method_10264() >= -46 - margin && pos.method_10264() <= -42 + margin
                && pos.method_10260() >= -424 - margin && pos.method_10260() <= -402 + margin) {
            return true;
        }
        if (!hasShopRegion()) return false;
        int m = Math.max(0, margin);
        int minX = Math.min(shopCornerA.method_10263(), shopCornerB.method_10263()) - m;
        int minZ = Math.min(shopCornerA.method_10260(), shopCornerB.method_10260()) - m;
        int maxX = Math.max(shopCornerA.method_10263(), shopCornerB.method_10263()) + m;
        int maxZ = Math.max(shopCornerA.method_10260(), shopCornerB.method_10260()) + m;
        return pos.method_10263() >= minX && pos.method_10263() <= maxX
                && pos.method_10260() >= minZ && pos.method_10260() <= maxZ;
    }

    /**
     * Writes every field. pricesAreCents is always written as true, so fromNbt reads the saved
     * prices as cents without scaling.
     */
    @Override
    public class_2487 method_75(class_2487 nbt) {
        class_2487 pricesTag = new class_2487();
        for (Map.Entry<String, Integer> entry : prices.entrySet()) {
            pricesTag.method_10569(entry.getKey(), entry.getValue());
        }
        nbt.method_10566("prices", pricesTag);
        nbt.method_10556("pricesAreCents", true);

        class_2487 namesTag = new class_2487();
        for (Map.Entry<String, String> entry : customNames.entrySet()) {
            namesTag.method_10582(entry.getKey(), entry.getValue());
        }
        nbt.method_10566("names", namesTag);

        class_2487 displaysTag = new class_2487();
        for (Map.Entry<UUID, String> entry : displays.entrySet()) {
            displaysTag.method_10582(entry.getKey().toString(), entry.getValue());
        }
        nbt.method_10566("displays", displaysTag);

        // Mini-Schild-Soll-Daten.
        class_2499 miniSignsTag = new class_2499();
        // Each mini-sign becomes a compound that holds its long position key and the product IDs
        // for both sides.
        for (Map.Entry<Long, MiniSignData> e : miniSigns.entrySet()) {
            class_2487 c = new class_2487();
            c.method_10544("pos", e.getKey());
            c.method_10582("front", e.getValue().front);
            c.method_10582("back", e.getValue().back);
            miniSignsTag.add(c);
        }
        nbt.method_10566("miniSigns", miniSignsTag);

        // Unset corners and an unset checkout are left out, and fromNbt leaves those fields null
        // when the keys are absent.
        if (shopCornerA != null) {
            nbt.method_10566("shopCornerA", class_2512.method_10692(shopCornerA));
        }
        if (shopCornerB != null) {
            nbt.method_10566("shopCornerB", class_2512.method_10692(shopCornerB));
        }

        class_2499 entrances = new class_2499();
        for (class_2338 pos : entranceBases) {
            entrances.add(class_2512.method_10692(pos));
        }
        nbt.method_10566("entrances", entrances);

        class_2499 exits = new class_2499();
        for (class_2338 pos : exitBases) {
            exits.add(class_2512.method_10692(pos));
        }
        nbt.method_10566("exits", exits);

        if (checkoutPos != null) {
            nbt.method_10566("checkoutPos", class_2512.method_10692(checkoutPos));
        }
        nbt.method_10582("currencyItemId", currencyItemId);
        nbt.method_10582("currencySymbol", currencySymbol);
        nbt.method_10556("commandLockEnabled", commandLockEnabled);
        nbt.method_10556("woodenAxeLockEnabled", woodenAxeLockEnabled);
        return nbt;
    }

    public static BillaState fromNbt(class_2487 nbt) {
        BillaState state = new BillaState();
        class_2487 pricesTag = nbt.method_10562("prices");
        // Aeltere Speicherstaende ohne Flag enthalten ganze Euro statt Cent.
        boolean areCents = nbt.method_10573("pricesAreCents", 1) && nbt.method_10577("pricesAreCents");
        for (String key : pricesTag.method_10541()) {
            int raw = pricesTag.method_10550(key);
            // Without the flag, a stored 3 is read as 300 cents; with the flag, it is read as 3
            // cents.
            state.prices.put(key, areCents ? raw : raw * 100);
        }
        class_2487 namesTag = nbt.method_10562("names");
        for (String key : namesTag.method_10541()) {
            String name = namesTag.method_10558(key);
            // Blank names are skipped and the rest are trimmed, matching setCustomName.
            if (name != null && !name.trim().isEmpty()) {
                state.customNames.put(key, name.trim());
            }
        }
        class_2487 displaysTag = nbt.method_10562("displays");
        for (String key : displaysTag.method_10541()) {
            // Keys that are not valid UUID strings are skipped instead of aborting the load.
            try {
                state.displays.put(UUID.fromString(key), displaysTag.method_10558(key));
            } catch (IllegalArgumentException ignored) {
            }
        }
        if (nbt.method_10573("miniSigns", 9)) {
            class_2499 list = nbt.method_10554("miniSigns", 10);
            for (int i = 0; i < list.size(); i++) {
                class_2487 c = list.method_10602(i);
                // Entries whose pos is missing or has another type are skipped.
                if (c.method_10573("pos", 4)) {
                    long pos = c.method_10537("pos");
                    String front = c.method_10558("front");
                    String back = c.method_10558("back");
                    state.miniSigns.put(pos, new MiniSignData(front == null ? "" : front, back == null ? "" : back));
                }
            }
        }

        if (nbt.method_10573("shopCornerA", 10)) {
            state.shopCornerA = class_2512.method_10691(nbt.method_10562("shopCornerA"));
        }
        if (nbt.method_10573("shopCornerB", 10)) {
            state.shopCornerB = class_2512.method_10691(nbt.method_10562("shopCornerB"));
        }
        if (nbt.method_10573("checkoutPos", 10)) {
            state.checkoutPos = class_2512.method_10691(nbt.method_10562("checkoutPos"));
        }
        if (nbt.method_10573("entrancePos", 10)) {
            // Alt-Format: einzelne Entrance uebernehmen.
            state.entranceBases.add(class_2512.method_10691(nbt.method_10562("entrancePos")).method_10062());
        }
        if (nbt.method_10573("exitPos", 10)) {
            // Alt-Format: einzelnen Exit uebernehmen.
            state.exitBases.add(class_2512.method_10691(nbt.method_10562("exitPos")).method_10062());
        }
        // The list format is read after the old single entries, so both end up in the same sets.
        if (nbt.method_10573("entrances", 9)) {
            class_2499 list = nbt.method_10554("entrances", 10);
            for (int i = 0; i < list.size(); i++) {
                state.entranceBases.add(class_2512.method_10691(list.method_10602(i)).method_10062());
            }
        }
        if (nbt.method_10573("exits", 9)) {
            class_2499 list = nbt.method_10554("exits", 10);
            for (int i = 0; i < list.size(); i++) {
                state.exitBases.add(class_2512.method_10691(list.method_10602(i)).method_10062());
            }
        }
        // The currency values keep their defaults when their keys are missing.
        if (nbt.method_10573("currencyItemId", 8)) {
            state.currencyItemId = nbt.method_10558("currencyItemId");
        }
        if (nbt.method_10573("currencySymbol", 8)) {
            state.currencySymbol = nbt.method_10558("currencySymbol");
        }
        // Missing lock flags default to true, matching the field defaults.
        if (nbt.method_10573("commandLockEnabled", 1)) {
            state.commandLockEnabled = nbt.method_10577("commandLockEnabled");
        } else {
            state.commandLockEnabled = true;
        }
        if (nbt.method_10573("woodenAxeLockEnabled", 1)) {
            state.woodenAxeLockEnabled = nbt.method_10577("woodenAxeLockEnabled");
        } else {
            state.woodenAxeLockEnabled = true;
        }
        return state;
    }
}
