/*
 * Two choices, stored under moveSameFavorites in settings.json; STAY is the default.
 */
package torririx.favoriteitems.config;

/**
 * What clicking a favorite on a stack of the same item in an inventory-like screen does.
 */
public enum MoveSameFavoritesMode {
    STAY,

    LEAVE_ONE
}
