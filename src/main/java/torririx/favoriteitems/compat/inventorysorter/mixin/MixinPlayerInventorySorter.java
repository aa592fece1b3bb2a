/*
 * Around a server-side player inventory sort, records favorite flags for the non-equipment slots
 * after the hotbar at sort's head and releases them at its return.
 */
package torririx.favoriteitems.compat.inventorysorter.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import torririx.favoriteitems.compat.inventorysorter.InventorySorterCompat;

@Pseudo
@Mixin(targets = "net.kyrptonaught.inventorysorter.inventory.PlayerInventorySorter", remap = false)
public abstract class MixinPlayerInventorySorter {
  @Inject(method = "sort", at = @At("HEAD"), remap = false, require = 0)
  private static void favoriteitems$beginSort(ServerPlayer player, @Coerce Object settings,
    String languageCode, CallbackInfo ci) {
    // If getSelectionSize returns 9 and there are 36 non-equipment slots, positions cover indices
    // 9 to 35, which is 27 slots, so the hotbar is never flagged.
    int first = Inventory.getSelectionSize();
    InventorySorterCompat.beginContainer(player.getInventory(), first,
      player.getInventory().getNonEquipmentItems().size() - first);
  }

  @Inject(method = "sort", at = @At("RETURN"), remap = false, require = 0)
  private static void favoriteitems$endSort(ServerPlayer player, @Coerce Object settings,
    String languageCode, CallbackInfo ci) {
    // Closes the region opened at the head.
    InventorySorterCompat.end();
  }
}
