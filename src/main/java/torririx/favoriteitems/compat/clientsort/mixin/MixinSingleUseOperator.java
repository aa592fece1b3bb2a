/*
 * Three injections into Client Sort's SingleUseOperator. At the head of transferMatching, it calls
 * MoveSameFavorites.leaveOneBehind with a slot filter matching the origin's region. At the head
 * and the return of collectSlots, it brackets slot collection through ClientSortCompat, so the
 * locked-slot mixin knows when a container-origin Move Matching is running.
 */
package torririx.favoriteitems.compat.clientsort.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.clientsort.ClientSortCompat;
import torririx.favoriteitems.util.FavoriteSlots;
import torririx.favoriteitems.util.MoveSameFavorites;

/**
 * Makes Client Sort's Move Matching leave one of each favorite behind in the scope it moves
 * from, and marks when its operators collect their slots.
 */
@Pseudo
@Mixin(targets = "dev.terminalmc.clientsort.client.inventory.operator.SingleUseOperator")
public abstract class MixinSingleUseOperator {
    @Inject(method = "transferMatching", at = @At("HEAD"), require = 0, remap = false)
    private static void favoriteitems$leaveOneOfEachFavorite(AbstractContainerScreen<?> screen, Slot originSlot, boolean onlyClient, CallbackInfoReturnable<Boolean> cir) {
        // A negative index means the origin is not a player-inventory slot, so no favorite is left
        // behind.
        int origin = FavoriteSlots.playerInventoryIndex(originSlot);
        if (origin < 0) {
            return;
        }

        ClientSortCompat.HotbarScope hotbarScope = ClientSortCompat.hotbarScope();
        // Indices 0 to 8 are the hotbar.
        boolean originInHotbar = origin < FavoriteSlots.HOTBAR_SIZE;

        // When the scope is NONE, a hotbar origin has no region to protect. An origin in the main
        // inventory still gets the main-only filter, because mergedHotbar is false.
        if (originInHotbar && hotbarScope == ClientSortCompat.HotbarScope.NONE) {
            return;
        }

        // In the merged scope the hotbar and the main inventory count as one region.
        boolean mergedHotbar = hotbarScope == ClientSortCompat.HotbarScope.INVENTORY;
        MoveSameFavorites.leaveOneBehind(screen.getMenu(), slot -> {
            int index = FavoriteSlots.playerInventoryIndex(slot);
            // For origin 4 under HOTBAR, the filter accepts only indices 0 to 8; for origin 20, it
            // accepts 9 and up. Under INVENTORY it accepts every player-inventory index.
            return index >= 0 && (mergedHotbar || (index < FavoriteSlots.HOTBAR_SIZE) == originInHotbar);
        });
    }

    @Inject(method = "collectSlots", at = @At("HEAD"), require = 0, remap = false)
    private void favoriteitems$beginCollecting(Slot refSlot, @Coerce Object scope, CallbackInfoReturnable<Slot[]> cir) {
        ClientSortCompat.beginCollecting(this);
    }

    /**
     * A RETURN injection fires only on a normal return. If collectSlots throws, the flag stays set
     * until the next beginCollecting or resetState.
     */
    @Inject(method = "collectSlots", at = @At("RETURN"), require = 0, remap = false)
    private void favoriteitems$endCollecting(Slot refSlot, @Coerce Object scope, CallbackInfoReturnable<Slot[]> cir) {
        ClientSortCompat.endCollecting();
    }
}
