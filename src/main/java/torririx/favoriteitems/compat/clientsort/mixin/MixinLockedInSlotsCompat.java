/*
 * Injects at the head of Client Sort's isLocked and forces the result to true for a favorited
 * slot; any other slot falls through to the original check. Player-inventory slots skip this while
 * ClientSortCompat reports that a Move Matching from a container is collecting slots, so favorites
 * there stay available to be topped up.
 */
package torririx.favoriteitems.compat.clientsort.mixin;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.clientsort.ClientSortCompat;
import torririx.favoriteitems.util.FavoriteSlots;

/**
 * Counts a favorited slot as locked for Client Sort, so its operators leave favorites
 * alone. Player-inventory slots are not counted while a Move Matching from a container
 * tops up favorites.
 *
 * <p>Applied by name to either compat class, and inert where neither exists.</p>
 */
@Pseudo
@Mixin(targets = {
    "dev.terminalmc.clientsort.client.compat.lockedinslots.LockedInSlotsCompat",
    "dev.terminalmc.clientsort.client.compat.itemlocks.ItemLocksCompat"
})
public class MixinLockedInSlotsCompat {
    // require = 0 lets a target without isLocked pass silently; remap = false because the method
    // belongs to Client Sort, not Minecraft.
    @Inject(method = "isLocked", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void favoriteitems$countFavoritesAsLocked(Slot slot, CallbackInfoReturnable<Boolean> cir) {
        if (slot.container instanceof Inventory && ClientSortCompat.topsUpFavorites()) {
            return;
        }

        // resolveIndex turns the slot's container and container index into the favorites index
        // that isFavorite checks.
        if (FavoriteSlots.isFavorite(FavoriteSlots.resolveIndex(slot.container, slot.getContainerSlot()))) {
            cir.setReturnValue(true);
        }
    }
}
