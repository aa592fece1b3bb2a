/*
 * Hooks Nemo's sorting service at two points. After sortSlotItems returns, items whose slot index
 * is a favorite are removed from the list. Before Nemo builds its swap map, that map is replaced
 * by one from NemoSortPlan for the same slot range. Items are read through NemoReflect.slotIndexOf
 * because their type is Nemo's own.
 */
package torririx.favoriteitems.compat.nemosinventorysorting.mixin;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.nemosinventorysorting.NemoReflect;
import torririx.favoriteitems.compat.nemosinventorysorting.NemoSortPlan;
import torririx.favoriteitems.util.FavoriteSlots;

/**
 * Keeps favorite slots out of Nemo's sorting service: items in favorite slots are dropped from
 * the sorted list, and the slot swaps are rebuilt around the favorite slots.
 */
@Pseudo
@Mixin(targets = "com.nemonotfound.nemos.inventory.sorting.service.SortingService")
public abstract class MixinSortingService {
    /**
     * startIndex and endIndex are unused here, and the filter looks only at each item's own slot.
     */
    @Inject(method = "sortSlotItems", at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private void favoriteitems$leaveOutFavorites(
            AbstractContainerMenu menu,
            int startIndex,
            int endIndex,
            CallbackInfoReturnable<List<Object>> cir
    ) {
        List<Object> filtered = cir.getReturnValue().stream()
                .filter(item -> !FavoriteSlots.isFavorite(menu, NemoReflect.slotIndexOf(item)))
                .toList();
        cir.setReturnValue(filtered);
    }

    /**
     * Replaces the swap map with one computed against the player's open container menu; without
     * a player, Nemo's own map is kept.
     */
    @Inject(method = {"retrieveSlotSwaps", "retrieveSlotSwapMap"}, at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void favoriteitems$assignAroundFavorites(
            List<Object> slotItems,
            int startIndex,
            int endIndex,
            CallbackInfoReturnable<Map<Integer, Integer>> cir
    ) {
        // Either method name matches, so the hook takes hold whichever name the loaded version
        // uses. The target has no menu parameter, so the player's open containerMenu is used
        // instead.
        LocalPlayer player = Minecraft.getInstance().player;
        // Returning without a value lets Nemo compute its map as usual.
        if (player == null) return;

        // Unlike the alphabetical button, this plan is bounded by the given endIndex, so items
        // left over once the range is full get no swap.
        cir.setReturnValue(NemoSortPlan.swapMap(player.containerMenu, slotItems, startIndex, endIndex));
    }
}
