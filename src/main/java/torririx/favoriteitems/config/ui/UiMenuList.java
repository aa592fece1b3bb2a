/*
 * Lays out, scrolls, hit-tests and draws a list of fixed-height rows that opens below or above an
 * anchor rectangle. place must run before the other methods, because it sets the position, width,
 * item count and visible row count that reveal, indexAt, scroll and render all read. first is the
 * index of the top visible row and is kept within 0..count - visible, so the window never runs
 * past the last item. Labels are not stored; render asks an index-to-label function for each
 * visible row.
 */
package torririx.favoriteitems.config.ui;

import java.util.function.IntFunction;

import net.minecraft.network.chat.Component;

// прокручиваемый выпадающий список под или над якорем
final class UiMenuList {
    /**
     * Row height in pixels. height() and indexAt both use it, so it also sets the grid that clicks
     * are matched against.
     */
    static final int ITEM_HEIGHT = 14;
    private static final int PADDING = 2;
    private static final int SCREEN_MARGIN = 4;
    private static final int SCROLLBAR_WIDTH = 2;
    private static final int HOVER = 0x24FFFFFF;
    private static final int ITEM_TEXT = 0xE0E0E0;
    private static final int SCROLLBAR = 0x80FFFFFF;
    private static final String ELLIPSIS = "...";

    private int x;
    private int y;
    private int width;
    /**
     * Number of rows shown at once. place keeps it at least 1, even when there is no room or no
     * item.
     */
    private int visible;
    /**
     * Index of the item in the top row. It survives repeated place calls and is clamped again each
     * time.
     */
    private int first;
    private int count;

    // выбирает сторону у якоря, где хватает места, и ограничивает меню экраном
    void place(int anchorX, int anchorTop, int anchorBottom, int menuWidth,
            int itemCount, int screenHeight, int maxVisible) {
        x = anchorX;
        width = menuWidth;
        count = itemCount;
        int wanted = Math.min(count, maxVisible);
        int below = screenHeight - SCREEN_MARGIN - anchorBottom;
        int above = anchorTop - SCREEN_MARGIN;
        // Opens downward when the wanted rows fit below, or when below has at least as much room
        // as above. Example: screenHeight 240, anchorTop 186, anchorBottom 200, 10 items,
        // maxVisible 8: below is 36, above is 182 and 8 rows need 116, so the menu opens upward.
        boolean down = wanted * ITEM_HEIGHT + PADDING * 2 <= below || below >= above;
        int space = down ? below : above;
        // Rows that fit in the chosen space, capped at wanted and floored at 1. In the example
        // above, (182 - 4) / 14 is 12, so visible is 8.
        visible = Math.max(1, Math.min(wanted, (space - PADDING * 2) / ITEM_HEIGHT));
        // Upward placement puts the bottom edge on anchorTop, so height() must already use the new
        // visible.
        y = down ? anchorBottom : anchorTop - height();
        // With zero items, count - visible is -1, and the max keeps first at 0.
        first = Math.max(0, Math.min(first, count - visible));
    }

    // прокручивает список так, чтобы строка index была видна
    void reveal(int index) {
        // A negative index, such as the -1 that indexAt returns for no row, leaves the scroll as
        // it is.
        if (index < 0) {
            return;
        }
        // Scrolls the least amount needed, so index becomes the top or the bottom row. Example:
        // first 0, visible 5, index 7 gives first 3, showing rows 3..7.
        if (index < first) {
            first = index;
        }
        if (index >= first + visible) {
            first = index - visible + 1;
        }
        // The clamp stops an index past the end from scrolling beyond the last full window.
        first = Math.max(0, Math.min(first, count - visible));
    }

    int height() {
        return visible * ITEM_HEIGHT + PADDING * 2;
    }

    boolean contains(double mouseX, double mouseY) {
        return mouseX >= x
                && mouseX < x + width
                && mouseY >= y
                && mouseY < y + height();
    }

    // индекс элемента под курсором с учётом прокрутки
    int indexAt(double mouseX, double mouseY) {
        if (!contains(mouseX, mouseY)) {
            return -1;
        }
        // The cast truncates toward zero, so a point in the top padding strip counts as row 0. The
        // bottom strip gives row visible and is rejected below.
        int row = (int) ((mouseY - y - PADDING) / ITEM_HEIGHT);
        if (row < 0 || row >= visible) {
            return -1;
        }
        int index = first + row;
        // Guards the single empty row that exists when the list has no items but visible is 1.
        return index < count ? index : -1;
    }

    // колесо сдвигает видимую полоску на одну строку
    boolean scroll(double amount) {
        // Returns true even when nothing can scroll, so the wheel event is consumed while the
        // pointer is over the menu.
        if (count <= visible) {
            return true;
        }
        // Only the sign of amount counts. A positive amount moves one row toward the start, a
        // negative one moves one row toward the end, and zero does nothing.
        first = Math.max(0, Math.min(count - visible, first - (int) Math.signum(amount)));
        return true;
    }

    void render(UiContext context, IntFunction<Component> labels, int selected) {
        UiDraw.nineSlice(context.graphics, context.texture(UiPart.TEXT_FIELD), x, y, width, height(), UiDraw.WHITE);
        boolean scrolls = count > visible;
        // When a scrollbar is drawn, the text and the hover highlight stop short of its strip.
        int textRight = x + width - (scrolls ? PADDING + SCROLLBAR_WIDTH : 0);
        for (int row = 0; row < visible && first + row < count; row++) {
            int index = first + row;
            int itemY = y + PADDING + row * ITEM_HEIGHT;
            // Hover is tested per drawn row against the context mouse, separately from indexAt.
            boolean hovered = context.mouseX >= x
                    && context.mouseX < x + width
                    && context.mouseY >= itemY
                    && context.mouseY < itemY + ITEM_HEIGHT;
            if (hovered) {
                context.fill(x + 1, itemY, textRight - 1, itemY + ITEM_HEIGHT, HOVER);
            }
            if (index == selected) {
                // A two-pixel accent bar at the left edge marks the selected item; selected -1
                // marks none.
                context.fill(x + 1, itemY, x + 3, itemY + ITEM_HEIGHT, 0xFF000000 | context.buttonAccent);
            }
            Component label = labels.apply(index);
            // Text starts PADDING * 3 in, and this width subtracts twice that, leaving the same
            // margin before textRight.
            int available = textRight - x - PADDING * 6;
            if (context.font.width(label) > available) {
                // A long label is cut so that it fits together with the ellipsis. Only the plain
                // string is kept, so its styling is lost.
                String clipped = context.font.plainSubstrByWidth(
                        label.getString(),
                        Math.max(0, available - context.font.width(ELLIPSIS)));
                label = Component.literal(clipped + ELLIPSIS);
            }
            context.text(label, x + PADDING * 3, itemY + 3, !hovered && index != selected ? ITEM_TEXT : UiContext.TEXT);
        }
        if (!scrolls) {
            return;
        }
        int trackTop = y + PADDING;
        int trackHeight = height() - PADDING * 2;
        // Thumb length matches the visible share of the list, with a minimum of 4 pixels. Example:
        // 8 of 20 rows on a 112-pixel track gives a 44-pixel thumb.
        int thumbHeight = Math.max(4, trackHeight * visible / count);
        // count - visible is positive here, because this line runs only when the list scrolls.
        // When first is at its maximum, the thumb's bottom meets the track's bottom.
        int thumbY = trackTop + (trackHeight - thumbHeight) * first / (count - visible);
        context.fill(x + width - PADDING - SCROLLBAR_WIDTH, thumbY,
                x + width - PADDING, thumbY + thumbHeight, SCROLLBAR);
    }
}
