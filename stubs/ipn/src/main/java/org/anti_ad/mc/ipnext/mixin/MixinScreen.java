// Stand-in for Inventory Profiles Next: its mouse wheel hook, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.mixin;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.anti_ad.mc.ipnext.InventoryProfilesNext;
import org.anti_ad.mc.ipnext.inventory.GeneralInventoryActions;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Screen.class, remap = false)
public abstract class MixinScreen {
    /** The wheel over a container screen moves the hovered stack: up into the container, down to the player. */
    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true)
    private void ipn$scrollMove(double mouseX, double mouseY, double scrollX, double scrollY, CallbackInfoReturnable<Boolean> cir) {
        if (!InventoryProfilesNext.started || !((Object) this instanceof AbstractContainerScreen) || scrollY == 0) return;
        if (scrollY > 0) {
            GeneralInventoryActions.INSTANCE.scrollUp();
        } else {
            GeneralInventoryActions.INSTANCE.scrollDown();
        }
        cir.setReturnValue(true);
    }
}
