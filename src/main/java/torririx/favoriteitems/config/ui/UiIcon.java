/*
 * Enumerates the toolkit glyphs, each mapped to its own 12-pixel square texture in the
 * favoriteitems namespace.
 */
package torririx.favoriteitems.config.ui;

import java.util.Locale;

import net.minecraft.resources.Identifier;

import torririx.favoriteitems.util.Ids;

/** The toolkit's glyph textures, drawn by {@link UiDraw#icon}. */
public enum UiIcon {
    ACTIVE,
    ADD,
    CHANGED,
    /** The drag-reorder grip drawn by {@link UiGrip}. */
    DRAG_HANDLE,
    /** Points down; a dropdown's value button draws it at its right edge. */
    DROPDOWN_ARROW,
    LISTS,
    PLAY,
    REMOVE,
    RESET,
    SEARCH,
    TABS_LEFT,
    TABS_RIGHT;

    public static final int SIZE = 12;

    private final Identifier texture;

    UiIcon() {
        // The path comes from the lowercased constant name, so DROPDOWN_ARROW loads
        // "textures/gui/ui/icon/dropdown_arrow.png"; renaming a constant changes the file it
        // loads.
        this.texture = Ids.of("favoriteitems", "textures/gui/ui/icon/" + name().toLowerCase(Locale.ROOT) + ".png");
    }

    public Identifier texture() {
        return texture;
    }
}
