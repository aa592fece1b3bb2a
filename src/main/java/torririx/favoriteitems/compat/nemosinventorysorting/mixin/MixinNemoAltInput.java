/*
 * Passes every mouseClicked and mouseDragged event of a container screen through
 * NemoCompat.withoutAlt before the method runs. The screen therefore sees the event without its
 * ALT bits when Nemo's mod is loaded, and unchanged otherwise.
 */
package torririx.favoriteitems.compat.nemosinventorysorting.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import torririx.favoriteitems.compat.nemosinventorysorting.NemoCompat;

/**
 * While Nemo's Inventory Sorting is loaded, mouse clicks and drags in container screens arrive
 * without the ALT modifier, so an Alt-click acts as a normal click.
 */
@Mixin(value = AbstractContainerScreen.class, priority = 500)
public abstract class MixinNemoAltInput {
    @ModifyVariable(method = "mouseClicked", at = @At("HEAD"), argsOnly = true, require = 0)
    private MouseButtonEvent favoriteitems$hideAltFromClick(MouseButtonEvent event) {
        return NemoCompat.withoutAlt(event);
    }

    @ModifyVariable(method = "mouseDragged", at = @At("HEAD"), argsOnly = true, require = 0)
    private MouseButtonEvent favoriteitems$hideAltFromDrag(MouseButtonEvent event) {
        return NemoCompat.withoutAlt(event);
    }
}
