/*
 * Carries everything a widget needs to draw one frame: the graphics target, font, theme,
 * precomputed button and text colors, and the pointer position. A new instance is built per frame
 * with these values fixed, and widgets call its helpers instead of the graphics object directly so
 * text color, centering and theme texture lookup stay consistent.
 */
package torririx.favoriteitems.config.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import torririx.favoriteitems.config.UiTheme;

/** Per-frame draw helpers handed to every widget. Text is drawn fully opaque with a shadow. */
public final class UiContext {
    public static final int TEXT = 0xFFFFFF;
    public static final int TEXT_DISABLED = 0xA0A0A0;
    public static final int TEXT_ERROR = 0xFF5555;
    /** Label color of changed values. */
    public static final int CHANGED = 0xFFFF55;

    public final GuiGraphicsExtractor graphics;
    public final Font font;
    public final UiTheme theme;
    /** The button accent color. */
    public final int buttonAccent;
    /** The tint applied to highlighted button frames. */
    public final int buttonTint;
    /** The overlay filled over highlighted button frames. */
    public final int buttonOverlay;
    /** The accent color for text. */
    public final int textAccent;
    /** Pointer position this frame, for hover highlights. */
    public final int mouseX;
    public final int mouseY;

    public UiContext(GuiGraphicsExtractor graphics, Font font, UiTheme theme,
                     int buttonAccent, int buttonTint, int buttonOverlay, int textAccent,
                     int mouseX, int mouseY) {
        this.graphics = graphics;
        this.font = font;
        this.theme = theme;
        this.buttonAccent = buttonAccent;
        this.buttonTint = buttonTint;
        this.buttonOverlay = buttonOverlay;
        this.textAccent = textAccent;
        this.mouseX = mouseX;
        this.mouseY = mouseY;
    }

    /** The active theme's texture for {@code part}. */
    public UiTexture texture(UiPart part) {
        return UiTextures.get(theme, part);
    }

    public void text(Component text, int x, int y, int rgb) {
        // OR-ing in 0xFF000000 forces full alpha, so callers pass plain 0xRRGGBB and any alpha
        // they give is overwritten; TEXT becomes 0xFFFFFFFF.
        graphics.text(font, text, x, y, 0xFF000000 | rgb, true);
    }

    public void centered(Component text, int centerX, int y, int rgb) {
        // Halves the text width with integer division, so a 41-pixel label starts 20 pixels left
        // of centerX.
        text(text, centerX - font.width(text) / 2, y, rgb);
    }

    public void icon(UiIcon icon, int x, int y, int rgb) {
        UiDraw.icon(graphics, icon, x, y, rgb);
    }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        graphics.fill(x1, y1, x2, y2, argb);
    }
}
