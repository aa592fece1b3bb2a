// Stand-in for Inventory Sorter: SortPriorityRules, written from favoriteitems' mixins and reflection.
package net.kyrptonaught.inventorysorter.sort;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** The player's priority rules; the stand-in knows one kind: an item id ("minecraft:stick") that a sort leaves in place. */
public class SortPriorityRules {
    private final List<?> rules;

    public SortPriorityRules(List<?> rules) {
        this.rules = rules;
    }

    /** Whether the stack stays in its slot instead of being sorted. */
    public boolean shouldIgnore(ItemStack stack) {
        return !stack.isEmpty() && rules.contains(stack.getItem().toString());
    }
}
