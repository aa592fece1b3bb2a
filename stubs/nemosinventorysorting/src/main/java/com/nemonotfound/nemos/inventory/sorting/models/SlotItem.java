// Stand-in for Nemo's Inventory Sorting: SlotItem, written from favoriteitems' mixins and reflection.
package com.nemonotfound.nemos.inventory.sorting.models;

import net.minecraft.world.item.ItemStack;

/** A stack to be sorted and the menu slot it stands in. */
public record SlotItem(int slotIndex, ItemStack stack) {
}
