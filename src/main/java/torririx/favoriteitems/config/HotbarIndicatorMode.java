package torririx.favoriteitems.config;

/**
 * When the favorite indicator appears in the hotbar.
 */
public enum HotbarIndicatorMode {
    /** Always show the indicator. */
    ALWAYS,
    /** Only while interacting (default). */
    ON_INTERACTION,
    /** Never show the indicator. */
    DISABLED
}
