/*
 * Mixin that runs the tool swap guard first in Sophisticated Backpacks' client keybind handler.
 * With @Pseudo and require = 0, the game still loads when the target class or method is absent.
 */
package torririx.favoriteitems.compat.sophisticatedbackpacks.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import torririx.favoriteitems.compat.sophisticatedbackpacks.SophisticatedBackpacksCompat;

/**
 * Cancels Sophisticated Backpacks' {@code KeybindHandler#sendToolSwapMessage} when the
 * selected hotbar slot holds a favorite.
 */
@Pseudo
@Mixin(targets = "net.p3pp3rf1y.sophisticatedbackpacks.client.KeybindHandler", remap = false)
public abstract class MixinBackpackKeybindHandler {
    /**
     * Runs at HEAD so the check happens before anything in the swap method; cancelling skips the
     * whole method.
     */
    @Inject(method = "sendToolSwapMessage()V", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void favoriteitems$keepFavoriteOnToolSwap(CallbackInfo ci) {
        if (SophisticatedBackpacksCompat.cancelsToolSwap()) {
            ci.cancel();
        }
    }
}
