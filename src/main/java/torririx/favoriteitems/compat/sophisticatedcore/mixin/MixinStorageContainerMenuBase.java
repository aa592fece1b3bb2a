/*
 * Intercepts three storage-menu actions at their start: moving items into storage, sorting, and
 * moving items to the player inventory. Each hook hands the menu, and the filter flag where there
 * is one, to SophisticatedCoreCompat. When that call returns true, the original method is
 * cancelled and the compat handling replaces it. When it returns false, the original runs
 * unchanged. @Pseudo and require = 0 let the mixin load without failing when the target class or
 * its methods are absent.
 */
package torririx.favoriteitems.compat.sophisticatedcore.mixin;

import net.minecraft.world.inventory.AbstractContainerMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import torririx.favoriteitems.compat.sophisticatedcore.SophisticatedCoreCompat;

/// Keeps favorite stacks on the stack side in SophisticatedCore storage menus.
@Pseudo
@Mixin(targets = "net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase", remap = false)
public abstract class MixinStorageContainerMenuBase {
    @Inject(method = "transferItemsToStorage(Z)V", at = @At("HEAD"), cancellable = true,
            remap = false, require = 0)
    private void favoriteitems$keepFavoritesOnTransfer(boolean filterByContents, CallbackInfo ci) {
        // The cast goes through Object because the mixin class does not extend the menu type; at
        // runtime this is the target menu instance.
        if (SophisticatedCoreCompat.transferToStorage((AbstractContainerMenu) (Object) this, filterByContents)) {
            ci.cancel();
        }
    }

    @Inject(method = "sort()V", at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void favoriteitems$keepStorageFavoritesOnSort(CallbackInfo ci) {
        if (SophisticatedCoreCompat.sortsStorage((AbstractContainerMenu) (Object) this)) {
            ci.cancel();
        }
    }

    @Inject(method = "transferItemsToPlayerInventory(Z)V", at = @At("HEAD"), cancellable = true,
            remap = false, require = 0)
    private void favoriteitems$keepStorageFavoritesOnTransfer(boolean filterByContents, CallbackInfo ci) {
        if (SophisticatedCoreCompat.transferToInventory((AbstractContainerMenu) (Object) this,
                filterByContents)) {
            ci.cancel();
        }
    }
}
