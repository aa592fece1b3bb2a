// Stand-in for Nemo's Inventory Sorting: SettingsConfig, written from favoriteitems' mixins and reflection.
package com.nemonotfound.nemos.inventory.sorting.config.model;

/** Nemo's settings; slot locking is on by default. */
public class SettingsConfig {
    private boolean slotLocking = true;

    public boolean isSlotLockingEnabled() {
        return slotLocking;
    }
}
