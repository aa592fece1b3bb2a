// Stand-in for Nemo's Inventory Sorting: SortingService, written from favoriteitems' mixins and reflection.
package com.nemonotfound.nemos.inventory.sorting.service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import com.nemonotfound.nemos.inventory.sorting.models.SlotItem;
import com.nemonotfound.nemos.inventory.sorting.service.config.ConfigService;
import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;

/** The sort key's work: slots [startIndex, endIndex) of the open menu, sorted by item id with clicks. */
public class SortingService {
    private static final SortingService INSTANCE = new SortingService();

    public static SortingService getInstance() {
        return INSTANCE;
    }

    public void sort(AbstractContainerMenu menu, int startIndex, int endIndex) {
        applySlotSwaps(menu, retrieveSlotSwaps(sortSlotItems(menu, startIndex, endIndex), startIndex, endIndex));
    }

    /** The stacks of the range in sorted order, locked slots left out. */
    public List<SlotItem> sortSlotItems(AbstractContainerMenu menu, int startIndex, int endIndex) {
        List<SlotItem> items = new ArrayList<>();
        for (int i = startIndex; i < endIndex; i++) {
            if (menu.getSlot(i).hasItem() && !locked(i, startIndex)) items.add(new SlotItem(i, menu.getSlot(i).getItem()));
        }
        items.sort(Comparator.comparing((SlotItem item) -> item.stack().getItem().toString()));
        return items;
    }

    /** Current slot to target slot for each item that moves; targets count up from startIndex past locked slots. */
    public Map<Integer, Integer> retrieveSlotSwaps(List<SlotItem> slotItems, int startIndex, int endIndex) {
        Map<Integer, Integer> swaps = new LinkedHashMap<>();
        int destination = startIndex;
        for (SlotItem item : slotItems) {
            while (destination < endIndex && locked(destination, startIndex)) destination++;
            if (destination >= endIndex) break;
            if (item.slotIndex() != destination) swaps.put(item.slotIndex(), destination);
            destination++;
        }
        return swaps;
    }

    private static boolean locked(int index, int startIndex) {
        return ConfigService.settings().isSlotLockingEnabled() && LockedSlotService.getInstance().isLocked(index, startIndex);
    }

    /**
     * Carries out a current-to-target map with clicks, touching only the slots it names: each target gets a
     * stack of the item that was on its source, fetched from a slot not yet settled.
     */
    public static void applySlotSwaps(AbstractContainerMenu menu, Map<Integer, Integer> swaps) {
        Map<Integer, ItemStack> before = new LinkedHashMap<>();
        swaps.keySet().forEach(slot -> before.put(slot, menu.getSlot(slot).getItem().copy()));
        TreeSet<Integer> open = new TreeSet<>(swaps.keySet());
        open.addAll(swaps.values());
        for (Map.Entry<Integer, Integer> swap : swaps.entrySet()) {
            int target = swap.getValue();
            ItemStack wanted = before.get(swap.getKey());
            open.remove(target);
            if (ItemStack.isSameItemSameComponents(menu.getSlot(target).getItem(), wanted)) continue;
            for (int from : open) {
                if (menu.getSlot(from).hasItem() && ItemStack.isSameItemSameComponents(menu.getSlot(from).getItem(), wanted)) {
                    click(menu, from);
                    click(menu, target);
                    if (!menu.getCarried().isEmpty()) click(menu, from);
                    break;
                }
            }
        }
    }

    private static void click(AbstractContainerMenu menu, int slot) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.gameMode.handleContainerInput(menu.containerId, slot, 0, ContainerInput.PICKUP, minecraft.player);
    }
}
