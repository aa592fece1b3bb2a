/*
 * Rewrites the slot index list passed into the item area factory's invoke before its body runs, so
 * every area built there starts from the list that IpnCompat.withoutEnderChestFavorites returns.
 */
package torririx.favoriteitems.compat.ipn.mixin;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import torririx.favoriteitems.compat.ipn.IpnCompat;

@Pseudo
@Mixin(targets = "org.anti_ad.mc.ipnext.inventory.ItemArea$Companion", remap = false)
public abstract class MixinItemAreaFactory {
    /**
     * With argsOnly, index = 2 selects local slot 2 among the parameters. Slot 0 holds the
     * companion instance and slot 1 the argument before the list.
     */
    @ModifyVariable(method = "invoke", at = @At("HEAD"), argsOnly = true, index = 2, remap = false, require = 0)
    private List<Integer> favoriteitems$skipEnderChestFavorites(List<Integer> slotIndices) {
        return IpnCompat.withoutEnderChestFavorites(slotIndices);
    }
}
