/*
 * Screens inventory clicks that did not come from this mod's own screen handling. It rejects
 * quick-moves on favorite slots, and rejects throws on them according to the drop setting. Clicks
 * pass while a mod click is active or favorites are suspended, and only the player's open
 * container or inventory menu is resolved.
 */
package torririx.favoriteitems.util;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;

import torririx.favoriteitems.config.FavoriteItemsConfig;

public final class ExternalClickGuard {
    private ExternalClickGuard() {
    }

    /**
     * Whether a quick-move or throw click on a favorite slot, made while no screen click of
     * this mod is active, should be rejected. Quick-moves always are; throws follow
     * {@code dropFavorites}, with button 0 throwing one item and any other the whole stack.
     */
    public static boolean vetoes(Player player, int containerId, int slotId, int button, ContainerInput clickType) {
        if (clickType != ContainerInput.QUICK_MOVE && clickType != ContainerInput.THROW) {
            return false;
        }
        if (FavoriteSlots.isScreenClickActive() || FavoriteSlots.isSuspended()) return false;

        AbstractContainerMenu menu = menuOf(player, containerId);
        if (menu == null || !FavoriteSlots.isFavorite(menu, slotId)) return false;

        if (clickType == ContainerInput.QUICK_MOVE) {
            return true;
        }
        ItemStack stack = menu.getSlot(slotId).getItem();
        // Example: button 0 on a stack of 20 asks the mode about 1 item, and any other button
        // about all 20.
        return FavoriteItemsConfig.dropFavorites.blocks(stack, button == 0 ? 1 : stack.getCount());
    }

    public static AbstractContainerMenu menuOf(Player player, int containerId) {
        // Returns null when the id matches neither menu, and the caller then lets the click
        // through.
        if (player.containerMenu.containerId == containerId) return player.containerMenu;
        if (player.inventoryMenu.containerId == containerId) return player.inventoryMenu;
        return null;
    }
}
