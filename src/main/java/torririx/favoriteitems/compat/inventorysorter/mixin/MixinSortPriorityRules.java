/*
 * Makes shouldIgnore answer true for stacks at favorite positions, so the sorter leaves them where
 * they are.
 */
package torririx.favoriteitems.compat.inventorysorter.mixin;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.inventorysorter.InventorySorterCompat;

@Pseudo
@Mixin(targets = "net.kyrptonaught.inventorysorter.sort.SortPriorityRules", remap = false)
public abstract class MixinSortPriorityRules {
  @Inject(method = "shouldIgnore", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
  private void favoriteitems$keepFavoriteInPlace(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
    // Each call uses up one position of the cursor during a split; when it answers false, the
    // original rules decide.
    if (InventorySorterCompat.ignoresNextStack()) {
      cir.setReturnValue(true);
    }
  }
}
