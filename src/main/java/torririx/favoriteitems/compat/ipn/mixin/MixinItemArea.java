/*
 * Filters the slot index list returned by the target mod's item area through
 * IpnCompat.withoutFavorites, but only while hidesFavoritesFromRefill is true.
 */
package torririx.favoriteitems.compat.ipn.mixin;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.ipn.IpnCompat;

@Pseudo
@Mixin(targets = "org.anti_ad.mc.ipnext.inventory.ItemArea", remap = false)
public abstract class MixinItemArea {
    @Inject(method = "getSlotIndices", at = @At("RETURN"), cancellable = true, remap = false, require = 0)
    private void favoriteitems$skipFavoriteSlots(CallbackInfoReturnable<List<Integer>> cir) {
        List<Integer> slots = cir.getReturnValue();
        if (!IpnCompat.hidesFavoritesFromRefill()) return;
        List<Integer> visible = IpnCompat.withoutFavorites(slots);
        // The return value is replaced only when a different list instance comes back, so a filter
        // that hands back the same list leaves the original result in place.
        if (visible != slots) cir.setReturnValue(visible);
    }
}
