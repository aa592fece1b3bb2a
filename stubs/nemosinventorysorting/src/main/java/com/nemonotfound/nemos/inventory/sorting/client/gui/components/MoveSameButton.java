// Stand-in for Nemo's Inventory Sorting: MoveSameButton, written from favoriteitems' mixins and reflection.
package com.nemonotfound.nemos.inventory.sorting.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Moves the stacks of its range whose item the other side of the menu already holds. */
public class MoveSameButton extends AbstractSingleClickButton {
    public MoveSameButton(int startIndex, int endIndex) {
        super(startIndex, endIndex);
    }

    @Override
    protected List<Integer> getItemSlotsToInteractWith(AbstractContainerMenu menu) {
        List<Integer> slots = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            Slot slot = menu.getSlot(i);
            if (slot.hasItem() && menu.slots.stream().anyMatch(other -> other.container != slot.container
                    && ItemStack.isSameItemSameComponents(other.getItem(), slot.getItem()))) {
                slots.add(i);
            }
        }
        return slots;
    }
}
