/*
 * Hooks Nemo's alphabetical sort button at two points. The RETURN hook on getSortedSlotItems
 * removes entries whose key is a favorite slot. The HEAD hook on createSortedItemMap cancels
 * Nemo's own map and supplies one from NemoSortPlan. Because that second hook gets its items
 * through getSortedSlotItems, the list it passes on has already been filtered.
 */
package torririx.favoriteitems.compat.nemosinventorysorting.mixin;

import java.util.List;
import java.util.Map;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.nemosinventorysorting.NemoReflect;
import torririx.favoriteitems.compat.nemosinventorysorting.NemoSortPlan;
import torririx.favoriteitems.util.FavoriteSlots;

/**
 * Keeps favorite slots out of the alphabetical sort: favorites are dropped from the sorted
 * items, and the target slots are assigned around them.
 */
@Pseudo
@Mixin(targets = "com.nemonotfound.nemos.inventory.sorting.client.gui.components.AbstractSortAlphabeticallyButton")
public abstract class MixinAbstractSortAlphabeticallyButton {
    /**
     * This is a shadow stub: calls are bound to the target class's own method at runtime, so this
     * body never runs.
     */
    @Shadow(remap = false)
    private List<Map.Entry<Integer, ItemStack>> getSortedSlotItems(AbstractContainerMenu menu) {
        throw new AssertionError();
    }

    /** Drops the items standing in favorite slots from the sorted list. */
    @Inject(method = "getSortedSlotItems", at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private void favoriteitems$leaveOutFavorites(
            AbstractContainerMenu menu,
            CallbackInfoReturnable<List<Map.Entry<Integer, ItemStack>>> cir
    ) {
        // Entry keys are slot indices, so each one is checked directly against the menu's
        // favorites.
        List<Map.Entry<Integer, ItemStack>> filtered = cir.getReturnValue().stream()
                .filter(entry -> !FavoriteSlots.isFavorite(menu, entry.getKey()))
                .toList();
        cir.setReturnValue(filtered);
    }

    /** Replaces Nemo's target map with one that skips favorite slots. */
    @Inject(method = "createSortedItemMap", at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void favoriteitems$assignAroundFavorites(
            AbstractContainerMenu menu,
            CallbackInfoReturnable<Map<Integer, Integer>> cir
    ) {
        // Integer.MAX_VALUE sets no upper bound, so the plan ends only when the items run out,
        // with destinations counting up from the button's start index and skipping favorites.
        // Setting the return value cancels Nemo's body.
        cir.setReturnValue(NemoSortPlan.swapMap(
                menu,
                getSortedSlotItems(menu),
                NemoReflect.startIndexOf(this),
                Integer.MAX_VALUE
        ));
    }
}
