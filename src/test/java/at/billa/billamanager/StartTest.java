/*
 * Boots once as store_manager and checks that startup registered everything: the shelf block, the
 * self-checkout item, the cash register entry, a server and a client packet receiver, the "billa"
 * command root, the client player's name and that player's admin status.
 */
package at.billa.billamanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import at.billa.billamanager.net.BillaPackets;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.StandInLauncher;
import net.minecraft.class_1747;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startLoadsTheModAndConnectsThePlayer() {
        StandInLauncher game = ModHarness.boot("store_manager");

        assertTrue(class_7923.field_41175.method_10223(new class_2960("billamanager:supermarket_shelf")) instanceof at.billa.billamanager.block.SupermarketShelfBlock);
        assertTrue(class_7923.field_41178.method_10223(BillaManagerMod.SELF_CHECKOUT_ID) instanceof class_1747);
        assertNotNull(class_7923.field_41181.method_10223(new class_2960("billamanager:cash_register")));
        assertNotNull(ServerPlayNetworking.receiver(BillaPackets.C2S_SET_PRICE));
        assertNotNull(ClientPlayNetworking.receiver(BillaPackets.S2C_CART));
        assertTrue(game.server.getCommandDispatcher().getRootLiterals().contains("billa"));
        assertEquals("store_manager", game.client.field_1724.method_7334().getName());
        // Other tests boot as "store_manager" and rely on this admin status for commands and
        // packets to be accepted.
        assertTrue(BillaManagerMod.isAdmin(game.player));
    }
}
