/*
 * Around a server-side container sort, records which slots from startSlot onward hold favorites at
 * sort's head and releases them at its return. In between, the priority rule hook can tell,
 * position by position, which stacks to keep in place.
 */
package torririx.favoriteitems.compat.inventorysorter.mixin;

import java.util.List;

import net.minecraft.world.Container;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import torririx.favoriteitems.compat.inventorysorter.InventorySorterCompat;

@Pseudo
@Mixin(targets = "net.kyrptonaught.inventorysorter.inventory.ContainerInventorySorter", remap = false)
public abstract class MixinContainerInventorySorter {
  @Inject(method = "sort", at = @At("HEAD"), remap = false, require = 0)
  private static void favoriteitems$beginSort(Container container, int startSlot, int size,
    @Coerce Object sortType, String languageCode, List<?> sortPriorityRules,
    boolean sortIntoBundles, CallbackInfo ci) {
    // Runs before the sort moves anything, so the flags describe the original slots.
    InventorySorterCompat.beginContainer(container, startSlot, size);
  }

  @Inject(method = "sort", at = @At("RETURN"), remap = false, require = 0)
  private static void favoriteitems$endSort(Container container, int startSlot, int size,
    @Coerce Object sortType, String languageCode, List<?> sortPriorityRules,
    boolean sortIntoBundles, CallbackInfo ci) {
    // Matches the begin above; a nested sort only lowers the depth instead of clearing.
    InventorySorterCompat.end();
  }
}
