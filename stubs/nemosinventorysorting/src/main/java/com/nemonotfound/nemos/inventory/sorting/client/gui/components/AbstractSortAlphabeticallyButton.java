// Stand-in for Nemo's Inventory Sorting: AbstractSortAlphabeticallyButton, written from favoriteitems' mixins and reflection.
package com.nemonotfound.nemos.inventory.sorting.client.gui.components;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.nemonotfound.nemos.inventory.sorting.service.SortingService;
import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** The sort button over menu slots [startIndex, endIndex): stacks sorted by item id, filled in from startIndex. */
public abstract class AbstractSortAlphabeticallyButton extends AbstractInventoryButton {
    protected AbstractSortAlphabeticallyButton(int startIndex, int endIndex) {
        super(startIndex, endIndex);
    }

    public void onPress() {
        AbstractContainerMenu menu = Minecraft.getInstance().player.containerMenu;
        SortingService.applySlotSwaps(menu, createSortedItemMap(menu));
    }

    private List<Map.Entry<Integer, ItemStack>> getSortedSlotItems(AbstractContainerMenu menu) {
        List<Map.Entry<Integer, ItemStack>> items = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            if (menu.getSlot(i).hasItem()) items.add(new AbstractMap.SimpleEntry<>(i, menu.getSlot(i).getItem()));
        }
        items.sort(Comparator.comparing(entry -> entry.getValue().getItem().toString()));
        return items;
    }

    private Map<Integer, Integer> createSortedItemMap(AbstractContainerMenu menu) {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        int destination = startIndex;
        for (Map.Entry<Integer, ItemStack> item : getSortedSlotItems(menu)) {
            if (item.getKey() != destination) map.put(item.getKey(), destination);
            destination++;
        }
        return map;
    }
}
