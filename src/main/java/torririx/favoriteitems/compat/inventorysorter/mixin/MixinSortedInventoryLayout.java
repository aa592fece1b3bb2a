/*
 * Marks the start and end of splitIgnoredStacks for InventorySorterCompat: the head resets its
 * cursor to position zero, and the return stops it.
 */
package torririx.favoriteitems.compat.inventorysorter.mixin;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.inventorysorter.InventorySorterCompat;

@Pseudo
@Mixin(targets = "net.kyrptonaught.inventorysorter.sort.SortedInventoryLayout", remap = false)
public abstract class MixinSortedInventoryLayout {
  // The position cursor in InventorySorterCompat is only consulted between these two hooks.
  @Inject(method = "splitIgnoredStacks", at = @At("HEAD"), remap = false, require = 0)
  private static void favoriteitems$beginSplit(List<?> input, @Coerce Object priorityRules,
    CallbackInfoReturnable<Object> cir) {
    // Restarting at zero on every call means a second split in the same sort starts again from the
    // first position.
    InventorySorterCompat.beginSplit();
  }

  @Inject(method = "splitIgnoredStacks", at = @At("RETURN"), remap = false, require = 0)
  private static void favoriteitems$endSplit(List<?> input, @Coerce Object priorityRules,
    CallbackInfoReturnable<Object> cir) {
    // After this, ignoresNextStack answers false, so later shouldIgnore calls use only the
    // original rules.
    InventorySorterCompat.endSplit();
  }
}
