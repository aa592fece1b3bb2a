// Stand-in for Litematica: InventoryUtils, written from favoriteitems' mixins and reflection.
package fi.dy.masa.litematica.util;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Litematica's pick-block on a schematic block: brings a stack of the block's item into the hand. */
public final class InventoryUtils {
    private InventoryUtils() {
    }

    public static void schematicWorldPickBlock(ItemStack stack, BlockPos pos, Level schematicWorld, Minecraft mc) {
        if (stack.isEmpty() || mc.player == null) return;
        Inventory inventory = mc.player.getInventory();
        int slot = inventory.findSlotMatchingItem(stack.copy());
        if (slot != -1 && slot != inventory.getSelectedSlot()) setPickedItemToHand(stack.copy(), mc);
    }

    public static void setPickedItemToHand(ItemStack stack, Minecraft mc) {
        Inventory inventory = mc.player.getInventory();
        int slot = inventory.findSlotMatchingItem(stack);
        if (Inventory.isHotbarSlot(slot)) {
            inventory.setSelectedSlot(slot);
            return;
        }
        // From the main inventory: into an empty hotbar slot when there is one, else into the selected one.
        for (int i = 0; i < Inventory.SELECTION_SIZE && !inventory.getSelectedItem().isEmpty(); i++) {
            if (inventory.getItem(i).isEmpty()) inventory.setSelectedSlot(i);
        }
        fi.dy.masa.malilib.util.InventoryUtils.swapItemToMainHand(stack.copy(), mc);
    }
}
