/*
 * Each marker style carries the set of icon layers it draws, plus derived identifiers for lookup
 * and translation keys.
 */
package torririx.favoriteitems.config;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The selectable look of the favorite marker; each style lists the icon layers it draws.
 */
public enum FavoriteStyle {
    STAR(IconLayer.DYEABLE, IconLayer.FIXED),
    BOOKMARK(IconLayer.DYEABLE, IconLayer.FIXED),
    HEART(IconLayer.DYEABLE, IconLayer.FIXED),
    GEM(IconLayer.DYEABLE, IconLayer.FIXED),
    LEAF(IconLayer.DYEABLE, IconLayer.FIXED),
    TERRARIA(IconLayer.DYEABLE),
    LOCK(IconLayer.DYEABLE, IconLayer.FIXED),
    FANCY_OUTLINE(IconLayer.DYEABLE),
    GLASS(IconLayer.DYEABLE),
    GRADIENT(IconLayer.DYEABLE),
    UNDERLINE(IconLayer.DYEABLE),
    OUTLINE(IconLayer.DYEABLE),
    CIRCLE(IconLayer.DYEABLE),
    /**
     * MINIMAL has no layers, so hasIcon() returns false for it.
     */
    MINIMAL,
    CUSTOM(IconLayer.DYEABLE, IconLayer.FIXED);

    private final Set<IconLayer> layers;

    FavoriteStyle(IconLayer... layers) {
        // EnumSet.copyOf throws on an empty collection, so a style without layers gets an explicit
        // empty set.
        this.layers = layers.length == 0
                ? EnumSet.noneOf(IconLayer.class)
                : EnumSet.copyOf(List.of(layers));
    }

    public boolean has(IconLayer layer) {
        return layers.contains(layer);
    }

    /** Whether the style draws an icon at all; a style without layers does not. */
    public boolean hasIcon() {
        return !layers.isEmpty();
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * For example, FANCY_OUTLINE yields "config.favoriteitems.style.fancy_outline".
     */
    public String langKey() {
        return "config.favoriteitems.style." + id();
    }
}
