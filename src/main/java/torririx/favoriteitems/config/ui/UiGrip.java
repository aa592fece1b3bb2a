/*
 * Implements a drag handle for reordering rows. A press inside it starts a drag: it runs onStart,
 * reports the press position through onDrag and asks the screen to send it the following drag and
 * release events. Each drag reports only the pointer's Y, and the release ends the drag and runs
 * onDrop.
 */
package torririx.favoriteitems.config.ui;

import java.util.function.DoubleConsumer;

/**
 * A drag-reorder handle. Brightens under the pointer and while being dragged, and routes its
 * vertical drag to its owner via callbacks.
 */
public final class UiGrip extends UiWidget {
    private final Runnable onStart;
    private final DoubleConsumer onDrag;
    private final Runnable onDrop;
    private boolean dragging;

    public UiGrip(Runnable onStart, DoubleConsumer onDrag, Runnable onDrop) {
        this.onStart = onStart;
        this.onDrag = onDrag;
        this.onDrop = onDrop;
    }

    @Override
    public void render(UiContext context) {
        int color = dragging || contains(context.mouseX, context.mouseY)
                ? UiContext.TEXT
                : UiContext.TEXT_DISABLED;
        context.icon(UiIcon.DRAG_HANDLE, x + (width - UiIcon.SIZE) / 2, y + (height - UiIcon.SIZE) / 2, color);
    }

    @Override
    public boolean mouseClicked(UiScreen screen, double mouseX, double mouseY, int button) {
        if (button != 1 || !contains(mouseX, mouseY)) return false;
        dragging = true;
        onStart.run();
        // Reports the press position at once, so the owner has a position before the pointer
        // moves.
        onDrag.accept(mouseY);
        screen.startDragging(this);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        if (!dragging) return false;
        onDrag.accept(mouseY);
        return true;
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        // Any release ends the drag, whichever button is released.
        if (!dragging) return;
        dragging = false;
        onDrop.run();
    }
}
