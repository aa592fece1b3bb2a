// Stand-in for Inventory Profiles Next: its drop key hook, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.mixin;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

import org.anti_ad.mc.ipnext.InventoryProfilesNext;
import org.anti_ad.mc.ipnext.event.LockSlotsHandler;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MultiPlayerGameMode.class, remap = false)
public abstract class MixinMultiPlayerGameMode {
    /** The drop key in game does not throw from a locked hotbar slot while interaction with locked slots is off. */
    @Inject(method = "dropItem", at = @At("HEAD"), cancellable = true)
    private void ipn$keepLockedHotbarSlot(LocalPlayer player, boolean entireStack, CallbackInfo ci) {
        if (InventoryProfilesNext.started
                && !LockSlotsHandler.INSTANCE.isHotbarQMoveActionAllowed(player.getInventory().getSelectedSlot())) {
            ci.cancel();
        }
    }
}
