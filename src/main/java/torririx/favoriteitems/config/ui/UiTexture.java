/*
 * Holds the authored size, 9-slice margins and atlas placement of one UI image as an immutable
 * record. The shorter constructor and of() fill in defaults, and at() derives a copy placed inside
 * a larger atlas.
 */
package torririx.favoriteitems.config.ui;

import net.minecraft.resources.Identifier;

/**
 * A themed texture: the image, the size it is authored for, and the border margins used when
 * framing a rect of any size.
 *
 * <p>Margins follow the 9-slice convention: the four corners and the four edge strips keep their
 * authored size, and only the middle region stretches.
 *
 * <p>{@link #u}/{@link #v} offset the part inside an atlas of {@link #atlasWidth} by
 * {@link #atlasHeight}; single-part sources carry zeros and use their own size as the atlas.
 */
public record UiTexture(Identifier id, int width, int height, int left, int top, int right, int bottom,
        int u, int v, int atlasWidth, int atlasHeight) {
    /** A texture that fills its whole image, so the atlas is just the element. */
    public UiTexture(Identifier id, int width, int height, int left, int top, int right, int bottom) {
        // Example: a 200 by 20 image gets u = v = 0 inside a 200 by 20 atlas.
        this(id, width, height, left, top, right, bottom, 0, 0, width, height);
    }

    /** A texture framed with equal borders on all sides. */
    public static UiTexture of(Identifier id, int width, int height, int border) {
        // Example: of(id, 200, 20, 3) gives margins of 3 on every side.
        return new UiTexture(id, width, height, border, border, border, border);
    }

    /** The same frame cut from this texture's position in a larger atlas. */
    public UiTexture at(int u, int v, int atlasWidth, int atlasHeight) {
        // Only the position and the atlas size change; the authored size and margins carry over.
        return new UiTexture(id, width, height, left, top, right, bottom, u, v, atlasWidth, atlasHeight);
    }
}
