/*
 * Changes the target mod's refill slot monitor, under either of its two package layouts. When the
 * original check says a slot needs no refill, IpnCompat can turn that answer into a refill. Each
 * handle call is bracketed with beginTopUp and endTopUp, and beginTopUp receives the monitor
 * itself, so IpnCompat can tell which monitor is working.
 */
package torririx.favoriteitems.compat.ipn.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.ipn.IpnCompat;

@Pseudo
@Mixin(targets = {
        "org.anti_ad.mc.ipnext.event.autorefill.AutoRefillHandler$ItemSlotMonitor",
        "org.anti_ad.mc.ipnext.event.AutoRefillHandler$ItemSlotMonitor"
}, remap = false)
public abstract class MixinAutoRefillMonitor {
    @Inject(method = "shouldHandleItem", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void favoriteitems$refillProtectedLastItem(CallbackInfoReturnable<Boolean> cir) {
        // An original true is kept as it is. Only a false answer can become true, never the
        // reverse.
        if (cir.getReturnValueZ()) return;
        if (IpnCompat.protectedLastItemNeedsRefill(this)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "handle", at = @At("HEAD"), remap = false, require = 0)
    private void favoriteitems$beginTopUp(CallbackInfo ci) {
        IpnCompat.beginTopUp(this);
    }

    // RETURN injects only before normal returns, so if handle throws, endTopUp is not called for
    // that run.
    @Inject(method = "handle", at = @At("RETURN"), remap = false, require = 0)
    private void favoriteitems$endTopUp(CallbackInfo ci) {
        IpnCompat.endTopUp();
    }
}
