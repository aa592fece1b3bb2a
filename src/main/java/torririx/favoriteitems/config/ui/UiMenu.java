/*
 * Draws the vanilla-style list background and the separator lines above and below it. Each draw
 * picks the in-world texture when a level is loaded, checked on every call, and passes through
 * UiDraw.blit with the textures' own sizes. The background samples by screen position offset by
 * the scroll, and the separators are drawn at a fixed 2-pixel height across the given span.
 */
package torririx.favoriteitems.config.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import torririx.favoriteitems.util.Ids;

/**
 * Vanilla's menu list background and header/footer separator textures, switching to their
 * in-world variants while a level is loaded.
 */
public final class UiMenu {
    public static final boolean AVAILABLE = true;

    /** Height of the separator textures. */
    public static final int SEPARATOR_HEIGHT = 2;

    // Size of the tiling list background, and width of the separator textures.
    private static final int TILE = 32;

    /** Fallback fill colors. */
    private static final int FALLBACK_DARK = 0xB3000000;

    private static final int FALLBACK_LIGHT = 0x24FFFFFF;

    private static final Identifier LIST_BACKGROUND = Ids.vanilla("textures/gui/menu_list_background.png");
    private static final Identifier INWORLD_LIST_BACKGROUND = Ids.vanilla("textures/gui/inworld_menu_list_background.png");
    private static final Identifier HEADER_SEPARATOR = Ids.vanilla("textures/gui/header_separator.png");
    private static final Identifier INWORLD_HEADER_SEPARATOR = Ids.vanilla("textures/gui/inworld_header_separator.png");
    private static final Identifier FOOTER_SEPARATOR = Ids.vanilla("textures/gui/footer_separator.png");
    private static final Identifier INWORLD_FOOTER_SEPARATOR = Ids.vanilla("textures/gui/inworld_footer_separator.png");

    private UiMenu() {
    }

    private static boolean inWorld() {
        // A loaded level is the only signal used to choose the in-world textures.
        return Minecraft.getInstance().level != null;
    }

    /** The list background tiled over a region. {@code scroll} shifts the sample origin by the
     *  content's scroll, so the tiling stays fixed relative to the rows. */
    public static void listBackground(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom, int scroll) {
        if (right <= left || bottom <= top) return;
        Identifier texture = inWorld() ? INWORLD_LIST_BACKGROUND : LIST_BACKGROUND;
        // Texture u and v are the screen coordinates, with scroll added to v, so separate calls
        // line up and the pattern moves with the rows: scrolling 10 pixels samples from 10 pixels
        // further down.
        UiDraw.blit(graphics, texture, left, top, left, top + scroll, right - left, bottom - top, TILE, TILE, UiDraw.WHITE);
    }

    /** The separator under the header; uses the in-world variant only when {@code worldAware}. */
    public static void headerSeparator(GuiGraphicsExtractor graphics, int left, int y, int right, boolean worldAware) {
        // The header is the only separator that can ignore the world state; the footer always
        // follows it.
        Identifier texture = worldAware && inWorld() ? INWORLD_HEADER_SEPARATOR : HEADER_SEPARATOR;
        UiDraw.blit(graphics, texture, left, y, 0, 0, right - left, SEPARATOR_HEIGHT, TILE, SEPARATOR_HEIGHT, UiDraw.WHITE);
    }

    /** The separator over the footer. */
    public static void footerSeparator(GuiGraphicsExtractor graphics, int left, int y, int right) {
        Identifier texture = inWorld() ? INWORLD_FOOTER_SEPARATOR : FOOTER_SEPARATOR;
        UiDraw.blit(graphics, texture, left, y, 0, 0, right - left, SEPARATOR_HEIGHT, TILE, SEPARATOR_HEIGHT, UiDraw.WHITE);
    }

}
