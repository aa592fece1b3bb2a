/*
 * Cancels Nemo's loading of the locked-slots config outright. It cancels a config write only when
 * the write's path is the locked-slots file.
 */
package torririx.favoriteitems.compat.nemosinventorysorting.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import torririx.favoriteitems.compat.nemosinventorysorting.NemoCompat;

/**
 * Keeps Nemo from loading or writing its locked slots config.
 */
@Pseudo
@Mixin(targets = "com.nemonotfound.nemos.inventory.sorting.service.config.ConfigService")
public abstract class MixinConfigService {
    /** The locked slots config is never loaded. */
    @Inject(method = "loadLockedSlotsConfig", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private static void favoriteitems$skipLockedSlotsLoad(CallbackInfo ci) {
        // The load is cancelled at HEAD with no condition, so nothing about locked slots is read.
        ci.cancel();
    }

    /** Only the locked slots file is skipped; other configs are still written. */
    @Inject(method = "writeConfig", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void favoriteitems$skipLockedSlotsWrite(boolean update, String filePath, Object config, CallbackInfo ci) {
        // update and config are taken only to match the target signature. The decision rests on
        // the path alone, so a null path lets the write run.
        if (NemoCompat.isLockedSlotsFile(filePath)) ci.cancel();
    }
}
