// Stand-in for Sophisticated Core: SortBy, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedcore.util;

/** A storage's sort setting; InventorySorter has a comparator BY_ plus each name. */
public enum SortBy {
    NAME, COUNT
}
