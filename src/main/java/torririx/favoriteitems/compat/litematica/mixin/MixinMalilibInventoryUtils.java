/*
 * During a Litematica pick, intercepts malilib's swapItemToMainHand at its start. It first asks
 * ProtectGuard to put a usable stack matching the noted pick into the hand, and lets malilib's own
 * swap run only when that call returns false.
 */
package torririx.favoriteitems.compat.litematica.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.litematica.LitematicaCompat;
import torririx.favoriteitems.util.ProtectGuard;

@Pseudo
@Mixin(targets = "fi.dy.masa.malilib.util.InventoryUtils", remap = false)
public abstract class MixinMalilibInventoryUtils {
    @Inject(method = "swapItemToMainHand", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void favoriteitems$fetchUsableStack(CallbackInfoReturnable<Boolean> cir) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Outside a pick, or with no local player, malilib's method runs untouched.
        if (!LitematicaCompat.isPicking() || player == null) {
            return;
        }
        if (ProtectGuard.swapUsableStackIntoHand(player, LitematicaCompat.pickedStack())) {
            // Setting the return value also cancels the method, so malilib reports success without
            // doing its own swap.
            cir.setReturnValue(true);
        }
    }
}
