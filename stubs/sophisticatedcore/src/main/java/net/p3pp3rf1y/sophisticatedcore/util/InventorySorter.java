// Stand-in for Sophisticated Core: InventorySorter, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedcore.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.inventory.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.inventory.ItemStackKey;

/** The storage sort: totals per item, ordered by the storage's comparator, refilled from the first slot. */
public final class InventorySorter {
    public static final Comparator<Map.Entry<ItemStackKey, Integer>> BY_NAME =
            Comparator.comparing(entry -> name(entry.getKey()));
    public static final Comparator<Map.Entry<ItemStackKey, Integer>> BY_COUNT =
            Comparator.<Map.Entry<ItemStackKey, Integer>>comparingInt(Map.Entry::getValue).reversed().thenComparing(BY_NAME);

    private InventorySorter() {
    }

    private static String name(ItemStackKey key) {
        return BuiltInRegistries.ITEM.getKey(key.getStack().getItem()).getPath();
    }

    /** Sorts the inventory's slots, leaving the no-sort slots where they are. */
    public static void sortHandler(SimpleContainer inventory, Comparator<Map.Entry<ItemStackKey, Integer>> comparator,
            Set<Integer> noSortSlots) {
        Map<ItemStackKey, Integer> totals = new LinkedHashMap<>();
        List<Integer> slots = new ArrayList<>();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (noSortSlots.contains(slot)) continue;
            slots.add(slot);
            ItemStack stack = inventory.removeItemNoUpdate(slot);
            if (!stack.isEmpty()) totals.merge(ItemStackKey.of(stack), stack.getCount(), Integer::sum);
        }
        List<Map.Entry<ItemStackKey, Integer>> sorted = new ArrayList<>(totals.entrySet());
        sorted.sort(comparator);
        int next = 0;
        for (Map.Entry<ItemStackKey, Integer> entry : sorted) {
            ItemStack stack = entry.getKey().getStack();
            int limit = inventory.getMaxStackSize(stack);
            for (int left = entry.getValue(); left > 0; left -= limit) {
                inventory.setItem(slots.get(next++), stack.copyWithCount(Math.min(left, limit)));
            }
        }
    }
}
