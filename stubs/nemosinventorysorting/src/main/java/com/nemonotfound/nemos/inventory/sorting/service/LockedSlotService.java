// Stand-in for Nemo's Inventory Sorting: LockedSlotService, written from favoriteitems' mixins and reflection.
package com.nemonotfound.nemos.inventory.sorting.service;

import com.nemonotfound.nemos.inventory.sorting.models.config.LockedSlotsConfig;
import com.nemonotfound.nemos.inventory.sorting.service.config.ConfigService;

/** Nemo's own slot locking: locked slots keep their stacks through a sort. */
public class LockedSlotService {
    private static final LockedSlotService INSTANCE = new LockedSlotService();

    public static LockedSlotService getInstance() {
        return INSTANCE;
    }

    /** Whether menu slot index, in a range starting at startIndex, is locked. */
    public boolean isLocked(int index, int startIndex) {
        return ConfigService.lockedSlots().getLockedSlots().contains(new LockedSlotsConfig.LockedSlot(index - startIndex));
    }

    /** Locks or unlocks a slot and saves the locked slots file; false when nothing changed. */
    public boolean toggleLock(int index, int startIndex) {
        if (!ConfigService.settings().isSlotLockingEnabled()) return false;
        LockedSlotsConfig config = ConfigService.lockedSlots();
        LockedSlotsConfig.LockedSlot slot = new LockedSlotsConfig.LockedSlot(index - startIndex);
        boolean changed = isLocked(index, startIndex) ? config.remove(slot) : config.add(slot);
        if (changed) ConfigService.getInstance().writeConfig(true, ConfigService.LOCKED_SLOTS_FILE, config);
        return changed;
    }
}
