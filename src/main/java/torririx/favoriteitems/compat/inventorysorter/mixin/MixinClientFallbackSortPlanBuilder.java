/*
 * Brackets Inventory Sorter's client fallback plan build with a compat region. The head of build
 * opens the region, the static stacks helper records favorite flags from the slot list it
 * receives, and the return of build closes the region. @Pseudo with require = 0 lets loading go on
 * when the target class or methods are absent, and then none of these hooks run.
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
@Mixin(targets = "net.kyrptonaught.inventorysorter.client.sort.plan.ClientFallbackSortPlanBuilder", remap = false)
public abstract class MixinClientFallbackSortPlanBuilder {
  @Inject(method = "build", at = @At("HEAD"), remap = false, require = 0)
  private void favoriteitems$beginBuild(@Coerce Object sortScope, @Coerce Object sortType, String languageCode,
    List<?> rules, boolean sortIntoBundles, boolean sortIntoHotbarBundles,
    CallbackInfoReturnable<Object> cir) {
    InventorySorterCompat.beginClientBuild();
  }

  /**
   * Runs at each normal return of build, not when it throws.
   */
  @Inject(method = "build", at = @At("RETURN"), remap = false, require = 0)
  private void favoriteitems$endBuild(@Coerce Object sortScope, @Coerce Object sortType, String languageCode,
    List<?> rules, boolean sortIntoBundles, boolean sortIntoHotbarBundles,
    CallbackInfoReturnable<Object> cir) {
    InventorySorterCompat.end();
  }

  /**
   * Fires on every stacks call, but beginClientSlots keeps only the first list seen in each build.
   */
  @Inject(method = "stacks", at = @At("HEAD"), remap = false, require = 0)
  private static void favoriteitems$noteScope(List<?> slots, CallbackInfoReturnable<List<?>> cir) {
    InventorySorterCompat.beginClientSlots(slots);
  }
}
