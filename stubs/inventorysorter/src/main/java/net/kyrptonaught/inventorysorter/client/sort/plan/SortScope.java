// Stand-in for Inventory Sorter: SortScope, written from favoriteitems' mixins and reflection.
package net.kyrptonaught.inventorysorter.client.sort.plan;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;

/** The slots a client sort covers, in order: the player's main inventory, or the open container's own slots. */
public record SortScope(List<ScopedSlot> slots) {
    public record ScopedSlot(Slot slot) {
    }

    public static SortScope of(AbstractContainerMenu menu, boolean playerInventory) {
        List<ScopedSlot> slots = new ArrayList<>();
        for (Slot slot : menu.slots) {
            boolean player = slot.container instanceof Inventory;
            boolean inScope = playerInventory
                    ? player && slot.getContainerSlot() >= Inventory.getSelectionSize() && slot.getContainerSlot() < Inventory.INVENTORY_SIZE
                    : !player && !(slot.container instanceof CraftingContainer) && !(slot.container instanceof ResultContainer);
            if (inScope) slots.add(new ScopedSlot(slot));
        }
        return new SortScope(slots);
    }
}
