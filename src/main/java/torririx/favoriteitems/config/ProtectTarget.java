/*
 * Chooses which inventory slots a rule looks at, asking FavoriteSlots by inventory index.
 */
package torririx.favoriteitems.config;

import torririx.favoriteitems.util.FavoriteSlots;

/**
 * Which inventory slots a rule considers.
 *
 * <p>{@link #FAVORITES} covers only slots holding a favorite. {@link #ALL_ITEMS}
 * covers every inventory slot.</p>
 */
public enum ProtectTarget {
    /** Only slots holding a favorite. */
    FAVORITES,
    /** Every inventory slot, not just the favorites. */
    ALL_ITEMS;

    /** Whether this target extends to the inventory slot {@code inventoryIndex}. */
    public boolean covers(int inventoryIndex) {
        // ALL_ITEMS short-circuits, so FavoriteSlots is consulted only for FAVORITES.
        return this == ALL_ITEMS || FavoriteSlots.isFavorite(inventoryIndex);
    }
}
