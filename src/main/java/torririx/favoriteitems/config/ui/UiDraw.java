/*
 * Holds the static drawing routines the widgets share. Every texture draw ends in blit, which
 * drops empty sizes before calling the graphics object; whole draws a texture region as is, and
 * the nine-slice routines split a UiTexture into corners, edges and middle using its border
 * insets, repeating edge and middle regions through tile and piece. highlighted layers a tinted,
 * scissored second pass over a plain nine-slice, and tint and overlay turn an accent color and
 * strength percentage into the ARGB values that pass uses. Icons, dashed outlines and shadow
 * colors are drawn or computed without any state.
 */
package torririx.favoriteitems.config.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/** Stateless texture blitting for {@link UiWidget}s: plain, {@link #nineSlice nine-sliced} and
 *  tinted draws, plus the color helpers for button tints. */
public final class UiDraw {
    public static final int WHITE = 0xFFFFFFFF;
    /** Translucent white for dimmed drawing. */
    public static final int DIMMED = 0x73FFFFFF;

    /** Alpha of button-overlay tints at full strength. */
    private static final float OVERLAY_ALPHA = 0.6f;
    private static final int DASH = 2;

    private UiDraw() {
    }

    /** Blits a region of a texture atlas, tinted by {@code color} (ARGB). */
    public static void blit(GuiGraphicsExtractor graphics, Identifier texture,
                            int x, int y, int u, int v, int width, int height,
                            int textureWidth, int textureHeight, int color) {
        // Zero or negative sizes occur whenever a nine-slice border is clamped to nothing, so they
        // are skipped here rather than in every caller.
        if (width <= 0 || height <= 0) return;
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, u, v,
                width, height, textureWidth, textureHeight, color);
    }

    /** Blits a texture's whole region at {@code width x height}, tinted by {@code color} (ARGB). */
    public static void whole(GuiGraphicsExtractor graphics, UiTexture texture,
                             int x, int y, int width, int height, int color) {
        blit(graphics, texture.id(), x, y, texture.u(), texture.v(), width, height,
                texture.atlasWidth(), texture.atlasHeight(), color);
    }

    /** Stretches a region border-to-border from its texture, filling the middle too. */
    public static void nineSlice(GuiGraphicsExtractor graphics, UiTexture texture,
                                 int x, int y, int width, int height, int color) {
        nineSlice(graphics, texture, x, y, width, height, color, true);
    }

    /** Stretches a region's border ring, leaving the middle transparent. */
    public static void frame(GuiGraphicsExtractor graphics, UiTexture texture,
                             int x, int y, int width, int height, int color) {
        nineSlice(graphics, texture, x, y, width, height, color, false);
    }

    private static void nineSlice(GuiGraphicsExtractor graphics, UiTexture texture,
                                  int x, int y, int width, int height, int color, boolean fill) {
        // Borders are clamped so they never overlap: for a 6-pixel-wide draw of a texture with
        // 4-pixel sides, left becomes 3 and right 3, leaving no inner width, and the edge and
        // middle tiles then draw nothing.
        int left = Math.min(texture.left(), width / 2);
        int right = Math.min(texture.right(), width - left);
        int top = Math.min(texture.top(), height / 2);
        int bottom = Math.min(texture.bottom(), height - top);
        // Source sizes come from the unclamped insets, so the repeated middle region is the same
        // whatever the draw size.
        int sourceWidth = texture.width() - texture.left() - texture.right();
        int sourceHeight = texture.height() - texture.top() - texture.bottom();
        int innerWidth = width - left - right;
        int innerHeight = height - top - bottom;
        // Right and bottom corners are sampled from the far edge of the texture, so a clamped
        // corner still shows the outermost pixels.
        int rightU = texture.width() - right;
        int bottomV = texture.height() - bottom;

        // Corners.
        piece(graphics, texture, x, y, 0, 0, left, top, color);
        piece(graphics, texture, x + width - right, y, rightU, 0, right, top, color);
        piece(graphics, texture, x, y + height - bottom, 0, bottomV, left, bottom, color);
        piece(graphics, texture, x + width - right, y + height - bottom, rightU, bottomV, right, bottom, color);

        // Edges and middle are tiled from their source regions.
        tile(graphics, texture, x + left, y, innerWidth, top, texture.left(), 0, sourceWidth, top, color);
        tile(graphics, texture, x + left, y + height - bottom, innerWidth, bottom, texture.left(), bottomV, sourceWidth, bottom, color);
        tile(graphics, texture, x, y + top, left, innerHeight, 0, texture.top(), left, sourceHeight, color);
        tile(graphics, texture, x + width - right, y + top, right, innerHeight, rightU, texture.top(), right, sourceHeight, color);
        if (fill) {
            tile(graphics, texture, x + left, y + top, innerWidth, innerHeight,
                    texture.left(), texture.top(), sourceWidth, sourceHeight, color);
        }
    }

    /** Opens an overlay layer; currently draws nothing. */
    public static void beginOverlay(GuiGraphicsExtractor graphics) {
        // Intentionally empty.
    }

    /** Closes what {@link #beginOverlay} opened; currently draws nothing. */
    public static void endOverlay(GuiGraphicsExtractor graphics) {
        // Intentionally empty.
    }

    /** Draws a {@link #nineSlice nine-sliced} button untinted, then redraws it with {@code tint}
     *  scissored to its interior (inside a 1px border) and fills that interior with
     *  {@code overlay} when the overlay has any alpha. */
    public static void highlighted(GuiGraphicsExtractor graphics, UiTexture texture,
                                   int x, int y, int width, int height, int tint, int overlay) {
        nineSlice(graphics, texture, x, y, width, height, WHITE);
        // A white tint would redraw the same image, and a size of 2 or less leaves no interior
        // inside the 1-pixel border, so both skip the second pass; an accent tinted at 0 percent
        // comes out as exactly WHITE and lands here.
        if (tint == WHITE || width <= DASH || height <= DASH) return;
        // The scissor keeps the outer 1-pixel ring from the untinted pass; it must be disabled
        // before returning, or later draws would stay clipped.
        graphics.enableScissor(x + 1, y + 1, x + width - 1, y + height - 1);
        nineSlice(graphics, texture, x, y, width, height, tint);
        // Only the top byte is tested, so an overlay computed at 0 percent, whose alpha is 0,
        // fills nothing.
        if (overlay >>> 24 != 0) {
            graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, overlay);
        }
        graphics.disableScissor();
    }

    /** A {@link UiIcon}, drawn with a darkened drop shadow below-right of itself and over it at
     *  full {@code rgb}. */
    public static void icon(GuiGraphicsExtractor graphics, UiIcon icon, int x, int y, int rgb) {
        int shadow = shadowOf(rgb);
        // The texture size passed equals SIZE, so the whole 12 by 12 glyph is drawn; the shadow
        // goes first so the glyph covers it.
        blit(graphics, icon.texture(), x + 1, y + 1, 0, 0, UiIcon.SIZE, UiIcon.SIZE, UiIcon.SIZE, UiIcon.SIZE, shadow);
        blit(graphics, icon.texture(), x, y, 0, 0, UiIcon.SIZE, UiIcon.SIZE, UiIcon.SIZE, UiIcon.SIZE, 0xFF000000 | (rgb & 0xFFFFFF));
    }

    /** A 1px rectangle outline dashed along all four edges (2px on, 2px off). */
    public static void dashedFrame(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int argb) {
        // Steps 4 pixels per dash and gap; for a width of 7, dashes cover 0 to 2 and 4 to 6, the
        // last clamped to the right edge.
        for (int i = 0; i < width; i += 2 * DASH) {
            int end = Math.min(x + i + DASH, x + width);
            graphics.fill(x + i, y, end, y + 1, argb);
            graphics.fill(x + i, y + height - 1, end, y + height, argb);
        }
        for (int i = 0; i < height; i += 2 * DASH) {
            int end = Math.min(y + i + DASH, y + height);
            graphics.fill(x, y + i, x + 1, end, argb);
            graphics.fill(x + width - 1, y + i, x + width, end, argb);
        }
    }

    /** {@code rgb} at a quarter of its brightness, fully opaque — {@link #icon}'s shadow. */
    public static int shadowOf(int rgb) {
        // Each channel is divided by 4 with integer division; white 0xFFFFFF gives 0xFF3F3F3F.
        int r = ((rgb >> 16) & 0xFF) / 4;
        int g = ((rgb >> 8) & 0xFF) / 4;
        int b = (rgb & 0xFF) / 4;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** {@code accent} (0xRRGGBB) as an ARGB overlay whose alpha scales with {@code percent}
     *  (clamped to 0..100) up to {@link #OVERLAY_ALPHA}. */
    public static int overlay(int accent, int percent) {
        float strength = Math.max(0, Math.min(100, percent)) / 100.0F;
        // At 50 percent the alpha is round(0.5 × 0.6 × 255) = 77, at 100 percent 153, and at 0
        // percent the overlay is fully transparent.
        int alpha = Math.round(strength * OVERLAY_ALPHA * 255.0F);
        return (alpha << 24) | (accent & 0xFFFFFF);
    }

    /** Brightens {@code accent} by its luminance and blends it from white by {@code percent}
     *  (clamped to 0..100) for button tints. */
    public static int tint(int accent, int percent) {
        float strength = Math.max(0, Math.min(100, percent)) / 100.0F;
        int r = (accent >> 16) & 0xFF;
        int g = (accent >> 8) & 0xFF;
        int b = accent & 0xFF;

        // Dark accents are brightened more: the boost is 1 divided by the luminance, capped at
        // about 2.86 by the 0.35 floor. For 0x3366FF the luminance is about 0.41, so at 100
        // percent the channels become about 125, 250 and 255, blue clamped.
        float luminance = (0.299F * r + 0.587F * g + 0.114F * b) / 255.0F;
        float boost = 1.0F / Math.max(luminance, 0.35F);

        r = channel(r * boost, strength);
        g = channel(g * boost, strength);
        b = channel(b * boost, strength);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static int channel(float value, float strength) {
        float boosted = Math.min(255.0F, value);
        // Linear blend from 255 toward the boosted value: strength 0 gives 255, strength 1 gives
        // the boosted value rounded.
        return Math.round(255.0F + (boosted - 255.0F) * strength);
    }

    private static void piece(GuiGraphicsExtractor graphics, UiTexture texture,
                              int x, int y, int u, int v, int width, int height, int color) {
        // u and v are relative to the texture's region, so they are offset by the region's
        // position in the atlas.
        blit(graphics, texture.id(), x, y, texture.u() + u, texture.v() + v,
                width, height, texture.atlasWidth(), texture.atlasHeight(), color);
    }

    private static void tile(GuiGraphicsExtractor graphics, UiTexture texture,
                             int x, int y, int width, int height,
                             int u, int v, int sourceWidth, int sourceHeight, int color) {
        if (width <= 0 || height <= 0 || sourceWidth <= 0 || sourceHeight <= 0) return;
        // Repeats the source region instead of stretching it, cropping the last row and column: a
        // width of 50 with a 16-pixel source draws pieces of 16, 16, 16 and 2.
        for (int dy = 0; dy < height; dy += sourceHeight) {
            int h = Math.min(sourceHeight, height - dy);
            for (int dx = 0; dx < width; dx += sourceWidth) {
                int w = Math.min(sourceWidth, width - dx);
                piece(graphics, texture, x + dx, y + dy, u, v, w, h, color);
            }
        }
    }
}
