/*
 * Constants only; the config stores them by name and matches them ignoring case.
 */
package torririx.favoriteitems.config;

/**
 * The selectable sound sets.
 */
public enum FavoriteSoundStyle {
    DEFAULT,
    MAGIC,
    BONE,
    SPYGLASS,
    PAPER,
    BUNDLE,
    DYE,
    CUSTOM,
    DISABLED
}
