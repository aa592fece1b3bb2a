// Stand-in for Inventory Profiles Next: ItemArea, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.inventory;

import java.util.List;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** A part of a menu IPN works on: the menu and the slot numbers it covers, in order. */
public final class ItemArea {
    public static final Companion Companion = new Companion();

    private final AbstractContainerMenu menu;
    private final List<Integer> slotIndices;

    private ItemArea(AbstractContainerMenu menu, List<Integer> slotIndices) {
        this.menu = menu;
        this.slotIndices = List.copyOf(slotIndices);
    }

    public List<Integer> getSlotIndices() {
        return slotIndices;
    }

    public AbstractContainerMenu getMenu() {
        return menu;
    }

    /** Kotlin's companion object: ItemArea(menu, slotIndices) is a call of its invoke. */
    public static final class Companion {
        private Companion() {
        }

        public ItemArea invoke(AbstractContainerMenu menu, List<Integer> slotIndices) {
            return new ItemArea(menu, slotIndices);
        }
    }
}
