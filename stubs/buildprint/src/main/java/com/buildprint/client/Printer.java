// Stand-in for BuildPrint: Printer, written from favoriteitems' mixins and reflection.
package com.buildprint.client;

import com.buildprint.api.BuildprintProtection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;

/** BuildPrint's automation: brings the block or tool it needs next into the hand, leaving KEEP slots alone. */
public final class Printer {
    private Printer() {
    }

    /** Selects a stack of the item, swapping it into a hotbar slot when it is in the main inventory; false when none may be used. */
    public static boolean pick(Item item) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        Inventory inventory = player.getInventory();
        int source = -1;
        for (int i = 0; i < Inventory.INVENTORY_SIZE && source < 0; i++) {
            if (inventory.getItem(i).is(item) && !BuildprintProtection.keeps(i)) source = i;
        }
        if (source < 0) return false;
        if (Inventory.isHotbarSlot(source)) {
            inventory.setSelectedSlot(source);
            return true;
        }
        // The hotbar slot to fill: the selected one, else the next one to the right that is not kept.
        for (int i = 0; i < Inventory.SELECTION_SIZE; i++) {
            int target = (inventory.getSelectedSlot() + i) % Inventory.SELECTION_SIZE;
            if (BuildprintProtection.keeps(target)) continue;
            inventory.setSelectedSlot(target);
            for (Slot slot : player.containerMenu.slots) {
                if (slot.container == inventory && slot.getContainerSlot() == source) {
                    minecraft.gameMode.handleContainerInput(player.containerMenu.containerId, slot.index, target,
                            ContainerInput.SWAP, player);
                    return true;
                }
            }
        }
        return false;
    }
}
