/*
 * Lets IpnCompat veto two low-level clicks of the target mod's clicker before they run. A swap
 * between a menu slot and a hotbar index is skipped when replaceSwapWithMerge returns true. A
 * shift-click on a menu slot is skipped when cancelsTopUpShiftClick returns true.
 */
package torririx.favoriteitems.compat.ipn.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import torririx.favoriteitems.compat.ipn.IpnCompat;

@Pseudo
@Mixin(targets = "org.anti_ad.mc.ipnext.inventory.ContainerClicker", remap = false)
public abstract class MixinContainerClicker {
    @Inject(method = "swap", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void favoriteitems$mergeInsteadOfSwap(int sourceMenuSlot, int hotbarIndex, CallbackInfo ci) {
        // Cancelling at HEAD means the original swap does no work at all. A false return runs the
        // swap unchanged with the same arguments.
        if (IpnCompat.replaceSwapWithMerge(sourceMenuSlot, hotbarIndex)) {
            ci.cancel();
        }
    }

    @Inject(method = "shiftClick", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void favoriteitems$keepTopUpInPlace(int menuSlot, CallbackInfo ci) {
        if (IpnCompat.cancelsTopUpShiftClick(menuSlot)) {
            ci.cancel();
        }
    }
}
