/*
 * Turns a sorted item list into a map from each item's current slot to its target slot. Targets
 * are filled upward from the start index, and favorite slots are stepped over.
 */
package torririx.favoriteitems.compat.nemosinventorysorting;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.inventory.AbstractContainerMenu;

import torririx.favoriteitems.util.FavoriteSlots;

/**
 * Computes the slot moves of a Nemo sort that leave every favorite slot in place.
 */
public final class NemoSortPlan {
    private NemoSortPlan() {
    }

    /**
     * Sorted items are filled into the slots in ascending order from {@code startIndex},
     * skipping the favorite slots. Only the items that actually move are returned; an item
     * already on its destination needs no swap.
     */
    public static Map<Integer, Integer> swapMap(
            AbstractContainerMenu menu,
            List<?> slotItems,
            int startIndex,
            int endIndex
    ) {
        // The insertion order keeps the entries in the sorted order of the items.
        LinkedHashMap<Integer, Integer> result = new LinkedHashMap<>();
        int destination = startIndex;

        for (Object item : slotItems) {
            while (destination < endIndex && FavoriteSlots.isFavorite(menu, destination)) destination++;
            // Once the range is used up the loop ends, so any remaining items get no entry and
            // stay where they are. For example, with start 9, end 14, favorites at 9 and 11, and
            // sorted items in slots 13, 10 and 12, the result is 13→10, 10→12 and 12→13.
            if (destination >= endIndex) break;

            int current = NemoReflect.slotIndexOf(item);
            if (current != destination) result.put(current, destination);
            destination++;
        }

        return result;
    }
}
