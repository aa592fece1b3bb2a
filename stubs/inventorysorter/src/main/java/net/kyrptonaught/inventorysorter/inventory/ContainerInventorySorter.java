// Stand-in for Inventory Sorter: ContainerInventorySorter, written from favoriteitems' mixins and reflection.
package net.kyrptonaught.inventorysorter.inventory;

import java.util.ArrayList;
import java.util.List;

import net.kyrptonaught.inventorysorter.sort.SortPriorityRules;
import net.kyrptonaught.inventorysorter.sort.SortType;
import net.kyrptonaught.inventorysorter.sort.SortedInventoryLayout;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** The server's sort of a container range, written straight into the container (bundles are not modelled). */
public final class ContainerInventorySorter {
    private ContainerInventorySorter() {
    }

    public static void sort(Container container, int startSlot, int size, SortType sortType, String languageCode,
            List<?> sortPriorityRules, boolean sortIntoBundles) {
        sortRange(container, startSlot, size, sortType, sortPriorityRules);
    }

    static void sortRange(Container container, int startSlot, int size, SortType sortType, List<?> rules) {
        List<ItemStack> input = new ArrayList<>();
        for (int i = 0; i < size; i++) input.add(container.getItem(startSlot + i));
        List<ItemStack> sorted = SortedInventoryLayout.splitIgnoredStacks(input, new SortPriorityRules(rules)).arrange(sortType);
        for (int i = 0; i < size; i++) container.setItem(startSlot + i, sorted.get(i));
        container.setChanged();
    }
}
