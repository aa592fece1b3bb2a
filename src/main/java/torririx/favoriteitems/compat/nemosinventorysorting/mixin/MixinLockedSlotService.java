/*
 * Answers Nemo's isLocked query with false for any index and start index, cancelling the real
 * check.
 */
package torririx.favoriteitems.compat.nemosinventorysorting.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Every slot is treated as not locked, whatever the config says.
 */
@Pseudo
@Mixin(targets = "com.nemonotfound.nemos.inventory.sorting.service.LockedSlotService")
public abstract class MixinLockedSlotService {
    @Inject(method = "isLocked", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void favoriteitems$neverLocked(int index, int startIndex, CallbackInfoReturnable<Boolean> cir) {
        // The parameters are unused and are declared only so the handler matches the target
        // method's signature.
        cir.setReturnValue(false);
    }
}
