/*
 * Stops a player's commands while BillaManagerMod.shouldBlockCommands holds for them, by hooking
 * the start of the server's command packet handling.
 */
package at.billa.billamanager.mixin;

import at.billa.billamanager.BillaManagerMod;

import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7472;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public class ServerPlayNetworkHandlerMixin {
    @Shadow public class_3222 field_14140;

    @Inject(method = "onCommandExecution", at = @At("HEAD"), cancellable = true)
    private void billamanager$blockCommandsInShop(class_7472 packet, CallbackInfo ci) {
        // Cancelling at the head means the command never runs; the player first sees the notice in
        // the action bar.
        if (!BillaManagerMod.shouldBlockCommands(field_14140)) return;
        field_14140.method_7353(class_2561.method_43470("Im Laden sind Commands deaktiviert."), true);
        ci.cancel();
    }
}
