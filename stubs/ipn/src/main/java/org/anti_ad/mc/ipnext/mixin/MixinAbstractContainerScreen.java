// Stand-in for Inventory Profiles Next: its container screen hooks, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.anti_ad.mc.ipnext.InventoryProfilesNext;
import org.anti_ad.mc.ipnext.event.LockSlotsHandler;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbstractContainerScreen.class, remap = false)
public abstract class MixinAbstractContainerScreen {
    @Shadow
    protected int leftPos;
    @Shadow
    protected int topPos;

    @Shadow
    private Slot getHoveredSlot(double x, double y) {
        throw new AssertionError();
    }

    /** The lock overlay goes over the slots, under the carried stack. */
    @Inject(method = "extractRenderState", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/screens/inventory/AbstractContainerScreen;extractCarriedItem(Lnet/minecraft/client/gui/GuiGraphicsExtractor;II)V"))
    private void ipn$drawLockOverlay(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        if (InventoryProfilesNext.started) LockSlotsHandler.INSTANCE.drawOverlay(graphics, leftPos, topPos);
    }

    /** A click with the lock key held toggles the lock of the slot under it. */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void ipn$lockClick(MouseButtonEvent event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir) {
        if (InventoryProfilesNext.started
                && LockSlotsHandler.INSTANCE.onCancellableInput(getHoveredSlot(event.x(), event.y()), event.button())) {
            cir.setReturnValue(true);
        }
    }

    /** With "disable user interaction" on, the player's clicks on locked slots do nothing. */
    @Inject(method = "slotClicked", at = @At("HEAD"), cancellable = true)
    private void ipn$refuseLockedClick(Slot slot, int slotId, int button, ContainerInput input, CallbackInfo ci) {
        if (InventoryProfilesNext.started && LockSlotsHandler.INSTANCE.refusesClick(slot, button, input)) ci.cancel();
    }
}
