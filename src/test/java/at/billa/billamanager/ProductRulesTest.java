/*
 * Checks product rules. Deleting a priced product through the client delete packet clears its
 * price, its custom name and the displays linked to it, and leaves displays for other items alone.
 * A product that has only a custom name is refused. Custom names on the server state are trimmed,
 * and a blank or null name removes them. On the client side, AdminState.readPrices replaces its
 * whole list from a buffer. The readPrices test reads AdminState's static contents after two
 * reads, so only the second read counts.
 */
package at.billa.billamanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.billa.billamanager.client.AdminState;
import at.billa.billamanager.net.BillaPackets;
import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.StandInLauncher;
import net.minecraft.class_2540;
import org.junit.jupiter.api.Test;

class ProductRulesTest {
    private static void requestDelete(String itemId) {
        // Sends the item id in the delete packet's body from the client side; the caller checks
        // the server's reply and state right after this returns.
        ClientPlayNetworking.send(BillaPackets.C2S_DELETE_PRICE, new class_2540(Unpooled.buffer()).method_10814(itemId));
    }

    @Test
    void deleteDropsNameAndEveryLinkedFrameAndRefusesUnknownProducts() {
        // Boots as "store_manager", the name StartTest shows to be an admin, so the delete request
        // is accepted.
        StandInLauncher game = ModHarness.boot("store_manager");
        BillaState state = BillaState.get(game.server.getOverworld());
        UUID frameA = UUID.randomUUID(), frameB = UUID.randomUUID(), other = UUID.randomUUID();
        state.setPrice("minecraft:paper", 100);
        state.setCustomName("minecraft:paper", "Papier");
        state.registerDisplay(frameA, "minecraft:paper");
        state.registerDisplay(frameB, "minecraft:paper");
        // The emerald display has no price behind it; it shows that a delete removes only frames
        // linked to the deleted item.
        state.registerDisplay(other, "minecraft:emerald");

        requestDelete("minecraft:paper");
        assertEquals("Produkt gelöscht: minecraft:paper", ModHarness.lastMessage(game.player));
        assertFalse(state.hasPrice("minecraft:paper"));
        assertNull(state.customNameOf("minecraft:paper"));
        assertFalse(state.isDisplay(frameA) || state.isDisplay(frameB));
        assertTrue(state.isDisplay(other));

        // A name alone does not make a product: the delete is refused and the name stays.
        state.setCustomName("minecraft:emerald", "Smaragd");
        requestDelete("minecraft:emerald");
        assertEquals("Produkt nicht gefunden: minecraft:emerald", ModHarness.lastMessage(game.player));
        assertEquals("Smaragd", state.customNameOf("minecraft:emerald"));
        assertTrue(state.isDisplay(other));
    }

    @Test
    void customNamesAreTrimmedAndBlankOrNullRemovesThem() {
        BillaState state = new BillaState();
        state.setCustomName("minecraft:paper", "  Papier  ");
        assertEquals("Papier", state.customNameOf("minecraft:paper"));
        state.setCustomName("minecraft:paper", "   ");
        assertNull(state.customNameOf("minecraft:paper"));
        state.setCustomName("minecraft:paper", "Papier");
        state.setCustomName("minecraft:paper", null);
        assertNull(state.customNameOf("minecraft:paper"));
    }

    @Test
    void readPricesReplacesTheListAndSkipsBlankNames() {
        // Layout: entry count, then per entry an id, a price and a name; this first list gives
        // barrier a name so the second read can show it is dropped.
        class_2540 first = new class_2540(Unpooled.buffer()).method_10804(1);
        first.method_10814("minecraft:barrier").method_10804(5).method_10788("Alt", 64);
        AdminState.readPrices(first);

        class_2540 buf = new class_2540(Unpooled.buffer()).method_10804(2);
        buf.method_10814("minecraft:paper").method_10804(250).method_10788("Papier", 64);
        // A name of a single space counts as blank, so emerald keeps its price of 1999 but gets no
        // name.
        buf.method_10814("minecraft:emerald").method_10804(1999).method_10788(" ", 64);
        AdminState.readPrices(buf);

        // Barrier is gone from both prices and names, so readPrices replaces the list instead of
        // merging into it.
        assertEquals(Map.of("minecraft:paper", 250, "minecraft:emerald", 1999), AdminState.pricesView());
        assertEquals("Papier", AdminState.nameOf("minecraft:paper"));
        assertNull(AdminState.nameOf("minecraft:emerald"));
        assertNull(AdminState.nameOf("minecraft:barrier"));
    }
}
