// Stand-in for Inventory Sorter: SortType, written from favoriteitems' mixins and reflection.
package net.kyrptonaught.inventorysorter.sort;

/** How sorted stacks are ordered; the stand-in knows one order: by item id, larger stacks first. */
public enum SortType {
    NAME
}
