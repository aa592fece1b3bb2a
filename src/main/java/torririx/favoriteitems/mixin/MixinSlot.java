/*
 * Hooks Slot.mayPickup so that, only while FavoriteSlots reports a pickup-all in progress, a slot
 * that FavoriteSlots judges favorite answers false. Outside that window, vanilla's answer always
 * stands.
 */
package torririx.favoriteitems.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.util.FavoriteSlots;

@Mixin(Slot.class)
public class MixinSlot {
    /**
     * While a pickup-all is active, favorite slots report that they cannot be picked up, so
     * they are left out of the gather.
     */
    @Inject(method = "mayPickup", at = @At("HEAD"), cancellable = true)
    private void favoriteitems$protectFavoriteFromGather(Player player, CallbackInfoReturnable<Boolean> cir) {
        // Checked first, so ordinary pickups skip the favorite lookup and keep vanilla behaviour.
        if (!FavoriteSlots.isPickupAllActive()) return;
        Slot self = (Slot) (Object) this;
        // The favorite check is given both the slot's index and the stack it currently holds.
        if (FavoriteSlots.isFavorite(FavoriteSlots.slotIndex(self), self.getItem())) {
            cir.setReturnValue(false);
        }
    }

}
