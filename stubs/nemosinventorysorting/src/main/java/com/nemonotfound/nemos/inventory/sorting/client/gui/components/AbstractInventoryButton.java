// Stand-in for Nemo's Inventory Sorting: AbstractInventoryButton, written from favoriteitems' mixins and reflection.
package com.nemonotfound.nemos.inventory.sorting.client.gui.components;

/** Nemo's buttons beside a container screen, each over menu slots [startIndex, endIndex). */
public abstract class AbstractInventoryButton {
    protected final int startIndex;
    protected final int endIndex;

    protected AbstractInventoryButton(int startIndex, int endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }
}
