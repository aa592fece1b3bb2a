/*
 * Decides what a drop key press does when the selected hotbar slot holds a favorite. It either
 * allows the drop, blocks it with a HUD flash and message, or throws all but one item through a
 * simulated click. Any drop is blocked while a hand swap is pending.
 */
package torririx.favoriteitems.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;

import torririx.favoriteitems.config.DropFavoriteMode;
import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.extension.ExtensionHud;

public final class DropKeyGuard {
    private DropKeyGuard() {
    }

    public enum Result {
        ALLOW,
        BLOCKED,
        /** All but one item of the stack were thrown. */
        THREW_ALL_BUT_ONE
    }

    /**
     * Decides what a drop key press does to the selected hotbar slot: single-item drops
     * ({@code entireStack} false) and full-stack drops ({@code entireStack} true) of a
     * favorite are checked against {@code dropFavorites}.
     */
    public static Result onDropKey(LocalPlayer player, boolean entireStack) {
        if (FavoriteSlots.isHandSwapInFlight()) return Result.BLOCKED;

        int selected = player.getInventory().getSelectedSlot();
        if (!FavoriteSlots.isFavorite(selected)) return Result.ALLOW;

        ItemStack stack = player.getInventory().getItem(selected);
        DropFavoriteMode mode = FavoriteItemsConfig.dropFavorites;
        // A single drop asks about one item and a full drop about the whole count; for a stack of
        // 32 that is 1 versus 32.
        if (!mode.blocks(stack, entireStack ? stack.getCount() : 1)) return Result.ALLOW;

        InventoryMenu menu = player.inventoryMenu;
        // Only full-stack drops can fall back to keeping one item, and only when the throw click
        // succeeds; otherwise the press is blocked.
        if (entireStack
                && mode.keepsLastItemOnDropAll(stack)
                && SlotClicks.throwAllButOne(menu, FavoriteSlots.menuSlotOf(menu, selected))
        ) {
            return Result.THREW_ALL_BUT_ONE;
        }

        ExtensionHud.flashIcon(Minecraft.getInstance().gui);
        ActionBarMessages.dropBlocked();
        return Result.BLOCKED;
    }
}
