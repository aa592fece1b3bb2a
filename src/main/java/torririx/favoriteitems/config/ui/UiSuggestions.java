/*
 * Dropdown of string suggestions placed against an anchor widget. It is open from construction and
 * stays closed after any click or close call. The constructor copies the list and sizes a
 * UiMenuList once from the anchor's bounds. It draws only as an overlay, so its regular render
 * does nothing, and a click on a row hands that string to the pick callback.
 */
package torririx.favoriteitems.config.ui;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public final class UiSuggestions extends UiWidget implements UiPopup {
    private final List<String> items;
    private final Consumer<String> pick;
    private final UiMenuList menu = new UiMenuList();
    private boolean open = true;

    public UiSuggestions(List<String> items, Consumer<String> pick, UiWidget anchor, int screenHeight, int maxVisible) {
        // List.copyOf fixes the items, so indices from the menu stay valid if the caller's list
        // changes later; it also rejects null entries.
        this.items = List.copyOf(items);
        this.pick = pick;
        menu.place(anchor.x(), anchor.y(), anchor.y() + anchor.height(), anchor.width(),
                this.items.size(), screenHeight, maxVisible);
    }

    @Override
    public void render(UiContext context) {
    }

    @Override
    public void renderOverlay(UiContext context) {
        if (open) {
            // -1 means no row is drawn as selected.
            menu.render(context, index -> Component.literal(items.get(index)), -1);
        }
    }

    @Override
    public boolean overlayClicked(double mouseX, double mouseY) {
        if (!menu.contains(mouseX, mouseY)) {
            open = false;
            // A click outside only closes the menu and is not consumed, so it reaches the widgets
            // beneath.
            return false;
        }
        int index = menu.indexAt(mouseX, mouseY);
        open = false;
        // A click inside but on padding or an empty row closes the menu without picking.
        if (index >= 0) {
            UiButton.playClick();
            pick.accept(items.get(index));
        }
        return true;
    }

    @Override
    public boolean overlayContains(double mouseX, double mouseY) {
        return open && menu.contains(mouseX, mouseY);
    }

    @Override
    public boolean overlayScrolled(double amount) {
        // Consumes the wheel whenever the menu is open, even if the list is too short to scroll.
        return open && menu.scroll(amount);
    }

    @Override
    public void close() {
        open = false;
    }
}
