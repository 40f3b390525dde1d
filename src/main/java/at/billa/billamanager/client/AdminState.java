/*
 * Holds the client's copy of the product price list and display names, replaced as a whole by
 * readPrices and read by the admin screen.
 */
package at.billa.billamanager.client;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2540;

public final class AdminState {
	private AdminState() {
	}

	private static final Map<String, Integer> PRICES = new ConcurrentHashMap<>();
	private static final Map<String, String> NAMES = new ConcurrentHashMap<>();

	/**
	 * A read-only view of the live map, so later readPrices calls show through it.
	 */
	public static Map<String, Integer> pricesView() {
		return Collections.unmodifiableMap(PRICES);
	}

	public static String nameOf(String itemId) {
		return NAMES.get(itemId);
	}

	public static int priceOf(String itemId) {
		return PRICES.getOrDefault(itemId, 0);
	}

	/**
	 * Reads the price list payload (count, then per entry: id + price cents + display name).
	 */
	public static void readPrices(class_2540 buf) {
		int size = buf.method_10816();
		Map<String, Integer> next = new HashMap<>(Math.max(16, size));
		Map<String, String> nextNames = new HashMap<>(Math.max(16, size));
		for (int i = 0; i < size; i++) {
			String id = buf.method_10800(512);
			int cents = buf.method_10816();
			// product display name; blank means none
			String name = buf.method_10800(64);
			next.put(id, cents);
			// Blank names are not stored, so nameOf returns null for them.
			if (name != null && !name.isBlank()) {
				nextNames.put(id, name);
			}
		}
		// Ids missing from the payload are dropped.
		PRICES.clear();
		PRICES.putAll(next);
		NAMES.clear();
		NAMES.putAll(nextNames);
	}
}
