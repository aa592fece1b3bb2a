/*
 * Wraps Litematica's schematicWorldPickBlock and setPickedItemToHand, calling enterPick at their
 * start and exitPick at their return. The pick depth is therefore raised only while those methods
 * run, and it counts nesting when one of them calls the other.
 */
package torririx.favoriteitems.compat.litematica.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import torririx.favoriteitems.compat.litematica.LitematicaCompat;

@Pseudo
@Mixin(targets = "fi.dy.masa.litematica.util.InventoryUtils", remap = false)
public abstract class MixinLitematicaInventoryUtils {
    @Inject(method = {"schematicWorldPickBlock", "setPickedItemToHand"}, at = @At("HEAD"), remap = false, require = 0)
    private static void favoriteitems$enterPick(CallbackInfo ci) {
        LitematicaCompat.enterPick();
    }

    @Inject(method = {"schematicWorldPickBlock", "setPickedItemToHand"}, at = @At("RETURN"), remap = false, require = 0)
    private static void favoriteitems$exitPick(CallbackInfo ci) {
        LitematicaCompat.exitPick();
    }
}
