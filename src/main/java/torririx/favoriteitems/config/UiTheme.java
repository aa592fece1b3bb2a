/*
 * Lists the menu themes, each carrying a default button accent strength set by its constructor.
 */
package torririx.favoriteitems.config;

/** Visual theme of Favorite Items' own menus. */
public enum UiTheme {
    /**
     * DEFAULT gives accent strength 0, and OREUI gives 100.
     */
    DEFAULT(0),
    OREUI(100);

    private final int defaultButtonAccentStrength;

    UiTheme(int defaultButtonAccentStrength) {
        this.defaultButtonAccentStrength = defaultButtonAccentStrength;
    }

    /** Default button accent strength of this theme. */
    public int defaultButtonAccentStrength() {
        return defaultButtonAccentStrength;
    }
}
