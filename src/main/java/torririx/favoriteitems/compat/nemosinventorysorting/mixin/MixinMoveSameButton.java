/*
 * Runs before Nemo's Move-Same button gathers its slots. It hands MoveSameFavorites the open menu
 * with a filter for the button's slot range, and then lets the original method continue.
 */
package torririx.favoriteitems.compat.nemosinventorysorting.mixin;

import java.util.List;

import net.minecraft.world.inventory.AbstractContainerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.nemosinventorysorting.NemoReflect;
import torririx.favoriteitems.util.MoveSameFavorites;

/**
 * Before Move-Same collects the slots to interact with, one of each favorite is left behind in
 * the button's slot range.
 */
@Pseudo
@Mixin(targets = {
        "com.nemonotfound.nemos.inventory.sorting.gui.components.buttons.MoveSameButton",
        "com.nemonotfound.nemos.inventory.sorting.client.gui.components.MoveSameButton"
})
public abstract class MixinMoveSameButton {
    // The hook is not cancellable, so it acts only before the gathering, and the returned slot
    // list is still Nemo's own.
    @Inject(method = "getItemSlotsToInteractWith", at = @At("HEAD"), require = 0, remap = false)
    private void favoriteitems$leaveOneOfEachFavorite(
            AbstractContainerMenu menu,
            CallbackInfoReturnable<List<Integer>> cir
    ) {
        // Both indices are read through reflection and throw IllegalStateException when
        // unreadable, and that exception escapes the target method.
        int startIndex = NemoReflect.startIndexOf(this);
        int endIndex = NemoReflect.endIndexOf(this, menu);
        // The range is half-open: with start 9 and end 36, slots 9 through 35 qualify and slot 36
        // does not.
        MoveSameFavorites.leaveOneBehind(
                menu,
                slot -> slot.index >= startIndex && slot.index < endIndex
        );
    }
}
