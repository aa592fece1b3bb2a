// Stand-in for Inventory Profiles Next: its tick hook, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.mixin;

import net.minecraft.client.Minecraft;

import org.anti_ad.mc.ipnext.InventoryProfilesNext;
import org.anti_ad.mc.ipnext.event.LockSlotsHandler;
import org.anti_ad.mc.ipnext.event.autorefill.AutoRefillHandler;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = Minecraft.class, remap = false)
public abstract class MixinMinecraft {
    @Inject(method = "tick", at = @At("TAIL"))
    private void ipn$tick(CallbackInfo ci) {
        if (!InventoryProfilesNext.started) return;
        LockSlotsHandler.INSTANCE.onTickInGame();
        AutoRefillHandler.INSTANCE.onTickInGame();
    }
}
