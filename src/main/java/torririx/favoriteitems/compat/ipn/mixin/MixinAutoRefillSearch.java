/*
 * Marks the span of the refill slot search on both package layouts of the monitor's companion
 * object. It calls enterRefillSearch when findCorrespondingSlot starts and exitRefillSearch when
 * it returns, so IpnCompat code reached during the search can tell it is inside one. The hooks
 * never change the slot the search returns.
 */
package torririx.favoriteitems.compat.ipn.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.ipn.IpnCompat;

@Pseudo
@Mixin(targets = {
        "org.anti_ad.mc.ipnext.event.autorefill.AutoRefillHandler$ItemSlotMonitor$Companion",
        "org.anti_ad.mc.ipnext.event.AutoRefillHandler$ItemSlotMonitor$Companion"
}, remap = false)
public abstract class MixinAutoRefillSearch {
    @Inject(method = "findCorrespondingSlot", at = @At("HEAD"), remap = false, require = 0)
    private void favoriteitems$enterRefillSearch(CallbackInfoReturnable<Integer> cir) {
        IpnCompat.enterRefillSearch();
    }

    // RETURN covers every return statement of the method, so each normal exit path closes the span
    // opened at HEAD.
    @Inject(method = "findCorrespondingSlot", at = @At("RETURN"), remap = false, require = 0)
    private void favoriteitems$exitRefillSearch(CallbackInfoReturnable<Integer> cir) {
        IpnCompat.exitRefillSearch();
    }
}
