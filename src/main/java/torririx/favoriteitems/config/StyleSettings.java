/*
 * Holds the drawing options of one favorite style as public mutable fields. They cover whether the
 * icon and its dyeable and fixed layers show, their colors, opacity, order and shadows, an
 * optional gradient and a background square. read fills an instance from a JSON block, falling
 * back key by key to a defaults instance, while defaultFor builds a style's preset and passes it
 * through normalize. The alpha and ARGB helpers turn the stored percentages into values for
 * drawing, and normalize fixes the flags against the layers a FavoriteStyle actually has.
 */
package torririx.favoriteitems.config;

import com.google.gson.JsonObject;

/**
 * How a single {@link FavoriteStyle} draws a favorite slot: one block of settings per style.
 *
 * <p>Each style's preset lives in {@link #defaultFor}.</p>
 */
public final class StyleSettings {
    /**
     * Largest 24-bit RGB value; it is the color upper bound passed in read and the white default
     * of two color fields.
     */
    private static final int MAX_RGB = 0xFFFFFF;

    /** Whether the favorite mark of this style is drawn at all. */
    public boolean iconEnabled = true;
    /** Whether the dyeable (color-tinted) layer is drawn. */
    public boolean dyeableEnabled = true;
    /** RGB color of the dyeable layer. */
    public int dyeableColor = MAX_RGB;
    /** Whether the dyeable layer is drawn on top of the item instead of underneath it. */
    public boolean dyeableAboveItem = true;
    /** Opacity of the dyeable layer, in percent. */
    public int dyeableOpacityPercent = 100;
    /** Whether a gradient is used. */
    public boolean gradientEnabled = false;
    /** The second gradient color. */
    public int gradientColor = MAX_RGB;
    /** The axis along which the gradient runs. */
    public GradientDirection gradientDirection = GradientDirection.HORIZONTAL;
    /** Whether the fixed layer is drawn. */
    public boolean staticEnabled = true;
    /** Whether the fixed layer is drawn on top of the item instead of underneath it. */
    public boolean staticAboveItem = true;
    /** Opacity of the fixed layer, in percent. */
    public int staticOpacityPercent = 100;
    /** Whether the fixed layer is drawn on top of the dyeable layer. */
    public boolean staticAboveDyeable = true;
    /** Whether the colored background square is drawn. */
    public boolean backgroundEnabled = false;
    /** RGB color of the background square. */
    public int backgroundColor = 0xFFD700;
    /** Opacity of the background square, in percent. */
    public int backgroundOpacityPercent = 40;
    /** Shadow toggle for the dyeable layer. */
    public boolean dyeableShadowEnabled = true;
    /** Shadow toggle for the fixed layer. */
    public boolean staticShadowEnabled = true;

    /**
     * Reads one style's block. Every key defaults to {@code defaults}.
     */
    static StyleSettings read(ConfigReader reader, JsonObject data, String path, StyleSettings defaults) {
        // Each key falls back to the matching field of defaults. Numeric keys pass their allowed
        // range as the last two arguments: 0 to MAX_RGB for colors and 0 to 100 for percentages.
        StyleSettings result = new StyleSettings();
        result.iconEnabled = reader.bool(data, "iconEnabled", path, defaults.iconEnabled);
        result.dyeableEnabled = reader.bool(data, "dyeableEnabled", path, defaults.dyeableEnabled);
        result.dyeableColor = reader.integer(data, "dyeableColor", path, defaults.dyeableColor, 0, MAX_RGB);
        result.dyeableAboveItem = reader.bool(data, "dyeableAboveItem", path, defaults.dyeableAboveItem);
        result.dyeableOpacityPercent =
                reader.integer(data, "dyeableOpacityPercent", path, defaults.dyeableOpacityPercent, 0, 100);
        result.gradientEnabled = reader.bool(data, "gradientEnabled", path, defaults.gradientEnabled);
        result.gradientColor = reader.integer(data, "gradientColor", path, defaults.gradientColor, 0, MAX_RGB);
        result.gradientDirection =
                reader.enumValue(data, "gradientDirection", path, GradientDirection.class, defaults.gradientDirection);
        result.staticEnabled = reader.bool(data, "staticEnabled", path, defaults.staticEnabled);
        result.staticAboveItem = reader.bool(data, "staticAboveItem", path, defaults.staticAboveItem);
        result.staticOpacityPercent =
                reader.integer(data, "staticOpacityPercent", path, defaults.staticOpacityPercent, 0, 100);
        result.staticAboveDyeable = reader.bool(data, "staticAboveDyeable", path, defaults.staticAboveDyeable);
        result.backgroundEnabled = reader.bool(data, "backgroundEnabled", path, defaults.backgroundEnabled);
        result.backgroundColor = reader.integer(data, "backgroundColor", path, defaults.backgroundColor, 0, MAX_RGB);
        result.backgroundOpacityPercent =
                reader.integer(data, "backgroundOpacityPercent", path, defaults.backgroundOpacityPercent, 0, 100);
        result.dyeableShadowEnabled =
                reader.bool(data, "dyeableShadowEnabled", path, defaults.dyeableShadowEnabled);
        result.staticShadowEnabled =
                reader.bool(data, "staticShadowEnabled", path, defaults.staticShadowEnabled);
        return result;
    }

    /** A field-by-field copy. */
    public StyleSettings copy() {
        // Every field is copied, so a new field must also be added here, in read and in sameAs, or
        // copies and comparisons will miss it.
        StyleSettings result = new StyleSettings();
        result.iconEnabled = iconEnabled;
        result.dyeableEnabled = dyeableEnabled;
        result.dyeableColor = dyeableColor;
        result.dyeableAboveItem = dyeableAboveItem;
        result.dyeableOpacityPercent = dyeableOpacityPercent;
        result.gradientEnabled = gradientEnabled;
        result.gradientColor = gradientColor;
        result.gradientDirection = gradientDirection;
        result.staticEnabled = staticEnabled;
        result.staticAboveItem = staticAboveItem;
        result.staticOpacityPercent = staticOpacityPercent;
        result.staticAboveDyeable = staticAboveDyeable;
        result.backgroundEnabled = backgroundEnabled;
        result.backgroundColor = backgroundColor;
        result.backgroundOpacityPercent = backgroundOpacityPercent;
        result.dyeableShadowEnabled = dyeableShadowEnabled;
        result.staticShadowEnabled = staticShadowEnabled;
        return result;
    }

    /** Whether {@code other} renders identically. */
    public boolean sameAs(StyleSettings other) {
        // Compares every field, including those of disabled layers, so settings that differ only
        // in a hidden color are not the same.
        return iconEnabled == other.iconEnabled
                && dyeableEnabled == other.dyeableEnabled
                && dyeableColor == other.dyeableColor
                && dyeableAboveItem == other.dyeableAboveItem
                && dyeableOpacityPercent == other.dyeableOpacityPercent
                && gradientEnabled == other.gradientEnabled
                && gradientColor == other.gradientColor
                && gradientDirection == other.gradientDirection
                && staticEnabled == other.staticEnabled
                && staticAboveItem == other.staticAboveItem
                && staticOpacityPercent == other.staticOpacityPercent
                && staticAboveDyeable == other.staticAboveDyeable
                && backgroundEnabled == other.backgroundEnabled
                && backgroundColor == other.backgroundColor
                && backgroundOpacityPercent == other.backgroundOpacityPercent
                && dyeableShadowEnabled == other.dyeableShadowEnabled
                && staticShadowEnabled == other.staticShadowEnabled;
    }

    public float dyeableAlpha() {
        // Clamps the percentage to 0..100 before scaling, so 60 gives 0.6 and 150 gives 1.0.
        return Math.max(0, Math.min(100, dyeableOpacityPercent)) / 100F;
    }

    public float staticAlpha() {
        // Same clamp and scale as dyeableAlpha, applied to the fixed layer.
        return Math.max(0, Math.min(100, staticOpacityPercent)) / 100F;
    }

    /** The background square's color. */
    public int backgroundArgb() {
        // The percentage is scaled to 0..255 and rounded; the default 40 gives round(102.0) = 102,
        // so color 0xFFD700 becomes 0x66FFD700.
        int alpha = Math.round(backgroundOpacityPercent * 255F / 100F);
        // The mask clears any bits above RGB so that they cannot change the alpha byte.
        return (alpha << 24) | (backgroundColor & 0x00FFFFFF);
    }

    /** Whether any layer of this style is drawn on the given side of the item (above or below). */
    public boolean drawsLayers(boolean above) {
        // With the icon off, nothing counts on either side; otherwise a side counts when an
        // enabled layer sits on it, so dyeable above and fixed below gives true for both sides.
        return iconEnabled
                && ((dyeableEnabled && dyeableAboveItem == above) || (staticEnabled && staticAboveItem == above));
    }

    /** Whether these flags leave anything of the slot visible. */
    public static boolean showsAnything(boolean icon, boolean dyeable, boolean fixed, boolean background) {
        // The background square alone is enough, but the icon needs at least one layer; icon on
        // with both layers off and no background gives false.
        return background || (icon && (dyeable || fixed));
    }

    /**
     * Keeps the flags coherent: layers the style does not have are switched off, and at least one
     * favorite mark always stays visible. When nothing would show, the icon is turned back on with the
     * dyeable layer if the style has one, otherwise the fixed layer.
     */
    public void normalize(FavoriteStyle style) {
        // Removing missing layers comes first, so the visibility check below sees only layers the
        // style really has.
        if (!style.has(IconLayer.DYEABLE)) {
            dyeableEnabled = false;
        }
        if (!style.has(IconLayer.FIXED)) {
            staticEnabled = false;
        }
        if (!style.hasIcon()) {
            // No icon layers exist, so the background square is the only possible mark.
            backgroundEnabled = true;
        } else if (!showsAnything(iconEnabled, dyeableEnabled, staticEnabled, backgroundEnabled)) {
            // Example: a style with only a fixed layer, icon off and no background ends with both
            // the icon and the fixed layer on.
            iconEnabled = true;
            if (style.has(IconLayer.DYEABLE)) {
                dyeableEnabled = true;
            } else {
                staticEnabled = true;
            }
        }
    }

    /** The preset of a style, normalized against the style's own layers. */
    public static StyleSettings defaultFor(FavoriteStyle style) {
        // presetFor builds a new instance on every call, so callers may change the result freely.
        StyleSettings settings = presetFor(style);
        settings.normalize(style);
        return settings;
    }

    /** The raw preset of {@code style}, not normalized. */
    private static StyleSettings presetFor(FavoriteStyle style) {
        // The switch expression has no default, so adding a FavoriteStyle constant will not
        // compile until it gets a case here.
        return switch (style) {
            // Arguments in order are: dyeable on, dyeable color, dyeable above item, fixed on,
            // fixed above item, fixed above dyeable, background color, shadows.
            case BOOKMARK -> preset(true, 0xE60000, true, true, true, true, 0xFF0000, true);
            case STAR -> preset(false, 0x9AD1FF, true, true, true, false, 0xFFD700, false);
            case TERRARIA -> preset(true, 0x9AD1FF, false, false, false, false, 0x9AD1FF, false);
            case LEAF -> preset(false, 0x1C9426, true, true, true, false, 0xFF7300, false);
            case GEM -> preset(false, 0x03FC0B, true, true, true, false, 0x7900D6, false);
            case HEART -> preset(false, 0x03FC0B, true, true, true, false, 0xED020A, false);
            case LOCK -> preset(false, 0xFCC603, true, true, true, false, 0xFCC603, false);
            case FANCY_OUTLINE -> preset(true, 0x80C71F, false, false, false, false, 0x80C71F, false);
            case GLASS -> preset(true, 0xFED83D, false, false, false, false, 0xFED83D, false);
            // Gradient presets start from a plain preset and then set the second color and
            // direction, which preset leaves at the field defaults.
            case UNDERLINE -> {
                StyleSettings result = preset(true, 0xF38BAA, false, false, false, false, 0xF38BAA, false);
                result.gradientEnabled = true;
                result.gradientColor = 0xC74EBD;
                result.gradientDirection = GradientDirection.VERTICAL;
                yield result;
            }
            case OUTLINE -> {
                StyleSettings result = preset(true, 0xFED83D, false, false, false, false, 0xFED83D, false);
                result.gradientEnabled = true;
                result.gradientColor = 0xF9801D;
                result.gradientDirection = GradientDirection.DIAGONAL;
                yield result;
            }
            case GRADIENT -> {
                StyleSettings result = preset(true, 0xB02E26, false, false, false, false, 0xB02E26, false);
                result.gradientEnabled = true;
                result.gradientColor = 0x8932B8;
                result.gradientDirection = GradientDirection.HORIZONTAL;
                yield result;
            }
            case CUSTOM -> preset(true, 0xFF0000, false, false, false, true, 0xFF0000, true);
            case CIRCLE -> {
                StyleSettings result = preset(true, 0x80C71A, false, false, false, false, 0x80C71A, false);
                // CIRCLE is the only preset whose dyeable opacity is below 100.
                result.dyeableOpacityPercent = 60;
                result.gradientEnabled = true;
                result.gradientColor = 0x5E7C16;
                result.gradientDirection = GradientDirection.RADIAL;
                yield result;
            }
            case MINIMAL -> {
                StyleSettings result = preset(true, 0xFFFFFF, false, false, false, true, 0x00FF00, false);
                // MINIMAL turns the icon off and the background on; normalize then leaves the icon
                // off, because the background already shows.
                result.iconEnabled = false;
                result.backgroundEnabled = true;
                result.backgroundOpacityPercent = 15;
                yield result;
            }
        };
    }

    private static StyleSettings preset(boolean dyeable, int dyeableColor, boolean dyeableAbove,
                                        boolean fixed,
                                        boolean fixedAbove, boolean fixedAboveDyeable,
                                        int backgroundColor, boolean shadow) {
        // backgroundEnabled is not set here, so it stays false, and the gradient fields keep their
        // field defaults. Background opacity is 20 percent here rather than the field default of
        // 40.
        StyleSettings result = new StyleSettings();
        result.iconEnabled = true;
        result.dyeableEnabled = dyeable;
        result.dyeableColor = dyeableColor;
        result.dyeableAboveItem = dyeableAbove;
        result.dyeableOpacityPercent = 100;
        result.staticEnabled = fixed;
        result.staticAboveItem = fixedAbove;
        result.staticOpacityPercent = 100;
        result.staticAboveDyeable = fixedAboveDyeable;
        result.backgroundColor = backgroundColor;
        result.backgroundOpacityPercent = 20;
        // One shadow flag drives both layers.
        result.dyeableShadowEnabled = shadow;
        result.staticShadowEnabled = shadow;
        return result;
    }
}
