/*
 * Forces Nemo's isSlotLockingEnabled to return false by cancelling it at its start, whatever the
 * stored setting is.
 */
package torririx.favoriteitems.compat.nemosinventorysorting.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Nemo's slot locking setting always reads as disabled.
 */
@Pseudo
@Mixin(targets = "com.nemonotfound.nemos.inventory.sorting.config.model.SettingsConfig")
public abstract class MixinSettingsConfig {
    @Inject(method = "isSlotLockingEnabled", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void favoriteitems$slotLockingDisabled(CallbackInfoReturnable<Boolean> cir) {
        // Together with the locked-slot hooks, this keeps Nemo's own slot locking inactive.
        cir.setReturnValue(false);
    }
}
