// Stand-in for Nemo's Inventory Sorting: LockedSlotsConfig, written from favoriteitems' mixins and reflection.
package com.nemonotfound.nemos.inventory.sorting.models.config;

import java.util.ArrayList;
import java.util.List;

/** The slots the player locked, as positions within the sorted range. */
public class LockedSlotsConfig {
    public record LockedSlot(int slot) {
    }

    private final List<LockedSlot> lockedSlots = new ArrayList<>();

    public List<LockedSlot> getLockedSlots() {
        return lockedSlots;
    }

    public boolean add(LockedSlot lockedSlot) {
        return !lockedSlots.contains(lockedSlot) && lockedSlots.add(lockedSlot);
    }

    public boolean remove(LockedSlot lockedSlot) {
        return lockedSlots.remove(lockedSlot);
    }

    @Override
    public String toString() {
        return lockedSlots.stream().map(slot -> String.valueOf(slot.slot())).toList().toString();
    }
}
