/*
 * Rewrites the slot index list passed to Nemo's triggerClickForAllItems before the method body
 * reads it. Every index that FavoriteSlots marks as a favorite in the open container menu is
 * dropped. The two targets cover the two package layouts the button class may use, and @Pseudo
 * with require = 0 lets either one be missing.
 */
package torririx.favoriteitems.compat.nemosinventorysorting.mixin;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import torririx.favoriteitems.util.FavoriteSlots;

/**
 * Removes favorite slots from the slot list that {@code triggerClickForAllItems} clicks, so a
 * single-click button never touches a favorite.
 */
@Pseudo
@Mixin(targets = {
        "com.nemonotfound.nemos.inventory.sorting.gui.components.buttons.AbstractSingleClickButton",
        "com.nemonotfound.nemos.inventory.sorting.client.gui.components.AbstractSingleClickButton"
})
public abstract class MixinAbstractSingleClickButton {
    // HEAD with argsOnly replaces the parameter itself, so the method body only ever sees the
    // filtered list.
    @ModifyVariable(
            method = "triggerClickForAllItems",
            at = @At("HEAD"),
            argsOnly = true,
            require = 0,
            remap = false
    )
    private List<Integer> favoriteitems$skipFavoriteSlots(List<Integer> slotIndices) {
        // When the current screen is not a container screen there is no menu to check, so the list
        // passes through unchanged.
        if (!(Minecraft.getInstance().gui.screen() instanceof AbstractContainerScreen<?> screen)) {
            return slotIndices;
        }

        AbstractContainerMenu menu = screen.getMenu();
        // Filtering keeps the original order, and toList returns an unmodifiable list.
        return slotIndices.stream()
                .filter(index -> !FavoriteSlots.isFavorite(menu, index))
                .toList();
    }
}
