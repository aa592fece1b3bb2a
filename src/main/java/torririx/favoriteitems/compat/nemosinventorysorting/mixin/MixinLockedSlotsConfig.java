/*
 * Stops the three LockedSlotsConfig methods at their start, so Nemo's own stored list is never
 * read or changed.
 */
package torririx.favoriteitems.compat.nemosinventorysorting.mixin;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Nemo's locked slots config always stays empty: it reports no locked slots, refuses new ones
 * and treats every removal as done.
 */
@Pseudo
@Mixin(targets = "com.nemonotfound.nemos.inventory.sorting.models.config.LockedSlotsConfig")
public abstract class MixinLockedSlotsConfig {
    /** No slot is ever reported as locked. */
    @Inject(method = "getLockedSlots", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void favoriteitems$noLockedSlots(CallbackInfoReturnable<List<Object>> cir) {
        // List.of() is immutable, so a caller cannot add to the returned list either.
        cir.setReturnValue(List.of());
    }

    /** Refused, so no entry gets into the config. */
    @Inject(method = "add", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void favoriteitems$refuseLock(@Coerce Object lockedSlot, CallbackInfoReturnable<Boolean> cir) {
        // @Coerce lets the argument be typed as Object, since Nemo's slot class is not referenced
        // here. Returning false tells the caller that nothing was added.
        cir.setReturnValue(false);
    }

    /** Removal always reports success. */
    @Inject(method = "remove", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void favoriteitems$treatAsUnlocked(@Coerce Object lockedSlot, CallbackInfoReturnable<Boolean> cir) {
        // Nothing is ever stored, so the answer is true whatever the argument is.
        cir.setReturnValue(true);
    }
}
