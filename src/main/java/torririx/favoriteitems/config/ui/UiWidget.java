/*
 * Base class of every control on the config screens. It holds the bounds, the optional hover
 * description (title and text, shown in the footer) and an optional vertical clip band, and
 * gives every input and drawing hook a do-nothing default, so a widget overrides only what it
 * reacts to. The builder methods return the widget itself for chaining after construction. A
 * clipped widget (a page row under the scrolling content) is hidden and unclickable outside its
 * band, so rows scrolled under the header or footer neither draw nor take the pointer there; one
 * without size is never hidden.
 */
package torririx.favoriteitems.config.ui;

import net.minecraft.network.chat.Component;

/**
 * A rectangle on a {@link UiScreen} that draws itself and may react to the pointer and keyboard.
 * The screen routes input: clicks to every visible widget from the top down, drags and releases
 * to the one that called {@link UiScreen#startDragging}, keys and characters to the focused one.
 */
public abstract class UiWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    /** Footer title and text while hovered; null leaves the widget undescribed. */
    protected Component descriptionTitle;
    protected Component descriptionText;

    /** Whether {@link #clipTop}..{@link #clipBottom} limits where the widget shows and is hit. */
    private boolean clipped;
    private int clipTop;
    /** Exclusive: a pixel row at clipBottom is already outside the band. */
    private int clipBottom;

    /** Places and sizes the widget. */
    public UiWidget bounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        return this;
    }

    /** Moves the widget, keeping its size. */
    public UiWidget position(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    /** The title and text shown in the footer while the pointer is over the widget. */
    public UiWidget description(Component title, Component text) {
        this.descriptionTitle = title;
        this.descriptionText = text;
        return this;
    }

    /**
     * Limits the widget to the rows {@code top} (inclusive) to {@code bottom} (exclusive): outside
     * them it is neither drawn as visible nor hit by the pointer.
     */
    public UiWidget clip(int top, int bottom) {
        this.clipped = true;
        this.clipTop = top;
        this.clipBottom = bottom;
        return this;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public Component descriptionTitle() {
        return descriptionTitle;
    }

    public Component descriptionText() {
        return descriptionText;
    }

    /** Whether the widget was given a clip band; the screen draws clipped widgets inside its scissor. */
    public boolean isClipped() {
        return clipped;
    }

    /**
     * False only for a clipped widget lying wholly outside its band; a widget without size (an
     * overlay drawn from its anchor, as the suggestions are) stays visible.
     */
    public boolean isVisible() {
        return !clipped || width == 0 && height == 0 || (y + height > clipTop && y < clipBottom);
    }

    /** Whether the widget takes input; subclasses with an active supplier override this. */
    public boolean isActive() {
        return true;
    }

    /** Whether the point is inside the bounds and, for a clipped widget, inside its band. */
    public boolean contains(double mouseX, double mouseY) {
        if (clipped && (mouseY < clipTop || mouseY >= clipBottom)) {
            return false;
        }
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public abstract void render(UiContext context);

    /** Drawn after every widget, above them (an open list, a popup). */
    public void renderOverlay(UiContext context) {
    }

    /** True when the click was consumed. */
    public boolean mouseClicked(UiScreen screen, double mouseX, double mouseY, int button) {
        return false;
    }

    /** Only sent to the widget that called {@link UiScreen#startDragging}. */
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        return false;
    }

    public void mouseReleased(double mouseX, double mouseY, int button) {
    }

    /** Only sent to the focused widget; {@code key} is a scan code. */
    public boolean keyPressed(int key, int modifiers) {
        return false;
    }

    /** Only sent to the focused widget. */
    public boolean charTyped(int codepoint) {
        return false;
    }

    /** Called by {@link UiScreen#focus} when the widget becomes the focused one. */
    public void gainFocus() {
    }

    /** Called when the focus moves elsewhere or a click lands outside the widget. */
    public void unfocus() {
    }
}
