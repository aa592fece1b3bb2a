// Stand-in for Inventory Sorter: SortedInventoryLayout, written from favoriteitems' mixins and reflection.
package net.kyrptonaught.inventorysorter.sort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** The positions of a range: stacks the rules leave in place, and the rest, merged and sorted into the free positions. */
public class SortedInventoryLayout {
    private final boolean[] kept;
    private final List<ItemStack> input;

    private SortedInventoryLayout(boolean[] kept, List<ItemStack> input) {
        this.kept = kept;
        this.input = input;
    }

    /** Asks the rules about every position once, in order (empty ones too). */
    public static SortedInventoryLayout splitIgnoredStacks(List<ItemStack> input, SortPriorityRules priorityRules) {
        boolean[] kept = new boolean[input.size()];
        for (int i = 0; i < kept.length; i++) {
            kept[i] = priorityRules.shouldIgnore(input.get(i));
        }
        return new SortedInventoryLayout(kept, input);
    }

    public boolean isKept(int position) {
        return kept[position];
    }

    /** One stack per position: kept stacks where they were, the rest merged into full stacks, sorted, then empties. */
    public List<ItemStack> arrange(SortType sortType) {
        List<ItemStack> merged = new ArrayList<>();
        for (int i = 0; i < kept.length; i++) {
            ItemStack rest = kept[i] ? ItemStack.EMPTY : input.get(i).copy();
            for (ItemStack into : merged) {
                if (!rest.isEmpty() && ItemStack.isSameItemSameComponents(into, rest)) {
                    int moved = Math.min(rest.getCount(), into.getMaxStackSize() - into.getCount());
                    into.grow(moved);
                    rest.shrink(moved);
                }
            }
            if (!rest.isEmpty()) merged.add(rest);
        }
        merged.sort(Comparator.comparing((ItemStack stack) -> stack.getItem().toString())
                .thenComparing(ItemStack::getCount, Comparator.reverseOrder()));
        List<ItemStack> result = new ArrayList<>();
        int next = 0;
        for (int i = 0; i < kept.length; i++) {
            result.add(kept[i] ? input.get(i) : next < merged.size() ? merged.get(next++) : ItemStack.EMPTY);
        }
        return result;
    }
}
