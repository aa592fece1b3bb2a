/*
 * Draws a clickable color tile and reports presses to a callback. The static factories choose one
 * of two layouts, fixed at construction: a chip draws a black border around a solid square, while
 * a button takes its frame from UiButton and paints either a solid block or a per-column gradient
 * inside it. Every appearance input is a supplier read on each render, so the tile follows the
 * caller's state without being rebuilt. The fluent setters only swap those suppliers and may be
 * called in any order after a factory.
 */
package torririx.favoriteitems.config.ui;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

/**
 * A color tile: a square chip with a one-pixel outer ring and a colored inset square,
 * outlined in white on hover. Built in two sizes: a 14px {@linkplain #chip chip} and a 20px
 * {@linkplain #button button}, which also outlines itself while highlighted and can paint a
 * horizontal gradient.
 */
public final class UiSwatch extends UiWidget {
    /** Side of a {@linkplain #chip chip} swatch in pixels. */
    public static final int CHIP_SIZE = 14;

    /**
     * Distance from the button's edge to the black backing block; the colored area sits one more
     * pixel inside it. On the 20px button the backing spans 10 pixels and the color 8.
     */
    private static final int INSET = 5;
    private static final int BORDER = 0xFF000000;
    private static final int HOVER_FRAME = 0xFFFFFFFF;
    /**
     * Alpha-only mask ORed onto the color of an inactive tile in place of full opacity.
     */
    private static final int DIMMED_ALPHA = 0x73000000;

    private final IntSupplier color;
    private final Runnable onPress;
    private final boolean button;
    private BooleanSupplier active = () -> true;
    private BooleanSupplier highlighted = () -> false;
    private BooleanSupplier gradient = () -> false;
    /**
     * These defaults keep the flat fill in use until gradient() is called.
     */
    private IntSupplier endColor = () -> 0;

    private UiSwatch(IntSupplier color, Runnable onPress, boolean button) {
        this.color = color;
        this.onPress = onPress;
        this.button = button;
        // Both layouts are square: 20 by 20 for a button, CHIP_SIZE for a chip.
        width = button ? UiButton.HEIGHT : CHIP_SIZE;
        height = button ? UiButton.HEIGHT : CHIP_SIZE;
    }

    /** A 20px button showing {@code color} inside the button frame. */
    public static UiSwatch button(IntSupplier color, Runnable onPress) {
        return new UiSwatch(color, onPress, true);
    }

    /** A compact 14px swatch. */
    public static UiSwatch chip(IntSupplier color, Runnable onPress) {
        return new UiSwatch(color, onPress, false);
    }

    /** Whether the swatch accepts clicks; an inactive swatch renders its color dimmed. */
    public UiSwatch active(BooleanSupplier active) {
        this.active = active;
        return this;
    }

    /** Sets a supplier that outlines the button with a white one-pixel ring while it holds true. */
    public UiSwatch highlighted(BooleanSupplier highlighted) {
        this.highlighted = highlighted;
        return this;
    }

    /** Paints a horizontal gradient across the inset, from {@code color} to {@code endColor}, while {@code enabled}. */
    public UiSwatch gradient(IntSupplier endColor, BooleanSupplier enabled) {
        this.endColor = endColor;
        gradient = enabled;
        return this;
    }

    @Override
    public boolean isActive() {
        return active.getAsBoolean();
    }

    @Override
    public void render(UiContext context) {
        // An inactive tile never counts as hovered, so neither the hover ring nor the button's
        // hover frame appears while it cannot be clicked.
        boolean hovered = isActive() && contains(context.mouseX, context.mouseY);
        int alpha = isActive() ? 0xFF000000 : DIMMED_ALPHA;
        // The supplied alpha byte is dropped and opacity comes only from the active state, so a
        // transparent input still paints fully opaque while active.
        int rgb = color.getAsInt() & 0xFFFFFF;

        if (button) {
            UiButton.frame(context, x, y, width, height, isActive(), hovered, context.buttonTint);
            if (highlighted.getAsBoolean()) {
                // The highlight ring is drawn one pixel outside the widget's bounds on every side.
                frame(context, x - 1, y - 1, width + 2, height + 2, HOVER_FRAME);
            }
            // The inner block sits one pixel above the button's center.
            context.fill(x + INSET, y + INSET - 1, x + width - INSET,
                    y + height - INSET - 1, alpha | 0);
            // With the 20px button, left and right bound the color to x+6..x+14, and the fills
            // stop two pixels short of the backing's bottom, so a one-pixel black ring shows on
            // all four sides of the color.
            int left = x + INSET + 1;
            int right = x + width - INSET - 1;
            if (!gradient.getAsBoolean()) {
                context.fill(left, y + INSET, right, y + height - INSET - 2, alpha | rgb);
                return;
            }
            int end = endColor.getAsInt() & 0xFFFFFF;
            // Horizontal blend baked per column — the fill call does not interpolate colors.
            for (int column = left; column < right; column++) {
                // t runs from 0 at the first column to exactly 1 at the last, so both end colors
                // appear; with 8 columns, column left+3 gets t = 3/7, about 0.43. A span of one
                // column or less uses t = 0 so the division never has a zero divisor.
                float t = right - left > 1 ? (float) (column - left) / (right - left - 1) : 0f;
                context.fill(column, y + INSET, column + 1, y + height - INSET - 2,
                        alpha | lerp(rgb, end, t));
            }
            return;
        }

        // The chip draws its ring outside the bounds, then the black border, then the color one
        // pixel inside, giving a 12 by 12 colored square on a 14px chip.
        if (hovered) {
            frame(context, x - 1, y - 1, width + 2, height + 2, HOVER_FRAME);
        }
        context.fill(x, y, x + width, y + height, BORDER);
        context.fill(x + 1, y + 1, x + width - 1, y + height - 1, alpha | rgb);
    }

    /**
     * Blends each 8-bit channel separately and rounds, so t = 0 gives from and t = 1 gives to; the
     * result carries no alpha, so the inputs are expected to be stripped already. Example: a red
     * channel going from 0xFF to 0x00 at t = 0.5 gives Math.round(127.5) = 128.
     */
    private static int lerp(int from, int to, float t) {
        int r = Math.round((from >> 16 & 0xFF) + ((to >> 16 & 0xFF) - (from >> 16 & 0xFF)) * t);
        int g = Math.round((from >> 8 & 0xFF) + ((to >> 8 & 0xFF) - (from >> 8 & 0xFF)) * t);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return r << 16 | g << 8 | b;
    }

    /** Draws a one-pixel outline rectangle. */
    private static void frame(UiContext context, int x, int y, int width, int height, int argb) {
        // Top and bottom rows span the full width, and the side columns fill only the rows between
        // them, so no corner pixel is painted twice.
        context.fill(x, y, x + width, y + 1, argb);
        context.fill(x, y + height - 1, x + width, y + height, argb);
        context.fill(x, y + 1, x + 1, y + height - 1, argb);
        context.fill(x + width - 1, y + 1, x + width, y + height - 1, argb);
    }

    @Override
    public boolean mouseClicked(UiScreen screen, double mouseX, double mouseY, int button) {
        // Only button number 1 presses the tile, and only while it is active and under the
        // pointer. A handled click returns true, and the sound plays before the callback runs.
        if (button == 1 && isActive() && contains(mouseX, mouseY)) {
            UiButton.playClick();
            onPress.run();
            return true;
        }
        return false;
    }
}
