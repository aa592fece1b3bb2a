// Stand-in for malilib: InventoryUtils, written from favoriteitems' mixins and reflection.
package fi.dy.masa.malilib.util;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** malilib's inventory helpers. */
public final class InventoryUtils {
    private InventoryUtils() {
    }

    /** Swaps the first inventory stack like the reference into the selected hotbar slot; false when the hand already holds one. */
    public static boolean swapItemToMainHand(ItemStack stackReference, Minecraft mc) {
        Player player = mc.player;
        Inventory inventory = player.getInventory();
        if (ItemStack.isSameItemSameComponents(stackReference, inventory.getSelectedItem())) return false;
        for (Slot slot : player.inventoryMenu.slots) {
            if (slot.container == inventory && slot.getContainerSlot() < Inventory.INVENTORY_SIZE
                    && slot.hasItem() && ItemStack.isSameItemSameComponents(stackReference, slot.getItem())) {
                mc.gameMode.handleContainerInput(player.inventoryMenu.containerId, slot.index,
                        inventory.getSelectedSlot(), ContainerInput.SWAP, player);
                return true;
            }
        }
        return false;
    }
}
