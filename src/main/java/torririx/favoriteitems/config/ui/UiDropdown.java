/*
 * Implements a drop-down selector that is also a popup. The closed field draws like a button with
 * the current value's label, or the placeholder when the value is null, and a down arrow. A click
 * on the field places the shared UiMenuList under it, scrolls it to the current value, marks it
 * open and registers it with the screen as the popup; from then on the screen routes clicks and
 * scrolling to the overlay methods, which pick an option through the setter or close. Options and
 * value are re-read from their suppliers each time, so the list can change between frames.
 */
package torririx.favoriteitems.config.ui;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/** A value-picking button: shows the current value and opens a scrollable list of options on click.
 *
 *  <p>The closed control is an ordinary {@link UiButton} frame with the value centered and a
 *  drop-down arrow at its right edge. Clicking opens the option list as a popup (see
 *  {@link UiPopup}) drawn by a {@link UiMenuList}.
 *
 *  @param <T> the option type */
public final class UiDropdown<T extends Object> extends UiWidget implements UiPopup {
    public static final int ITEM_HEIGHT = 14;
    /** Options visible in the popup before it scrolls. */
    private static final int MAX_VISIBLE = 10;
    /** Space between the shown value and the arrow. */
    private static final int ARROW_GAP = 6;
    private static final String ELLIPSIS = "...";

    private final Supplier<List<T>> options;
    private final Function<T, Component> labeler;
    private final Supplier<T> value;
    private final Consumer<T> setter;
    private final UiMenuList menu = new UiMenuList();

    private BooleanSupplier active = () -> true;
    /** Shown while {@link #value} returns null. */
    private Component placeholder;
    private boolean open;

    public UiDropdown(Supplier<List<T>> options, Function<T, Component> labeler,
                      Supplier<T> value, Consumer<T> setter) {
        this.options = options;
        this.labeler = labeler;
        this.value = value;
        this.setter = setter;
        this.height = UiButton.HEIGHT;
    }

    /** A picker button: always shows the placeholder and hands each picked option to {@code pick}. */
    public static <T extends Object> UiDropdown<T> picker(Component placeholder, Supplier<List<T>> options,
                                                          Function<T, Component> labeler, Consumer<T> pick) {
        // The value supplier always returns null, so the field always shows the placeholder and
        // the setter just receives each pick.
        UiDropdown<T> dropdown = new UiDropdown<>(options, labeler, () -> null, pick);
        dropdown.placeholder = placeholder;
        return dropdown;
    }

    public UiDropdown<T> active(BooleanSupplier active) {
        this.active = active;
        return this;
    }

    @Override
    public boolean isActive() {
        return active.getAsBoolean();
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() {
        open = false;
    }

    @Override
    public void render(UiContext context) {
        // Unlike UiButton, the field stays highlighted for as long as its list is open.
        boolean highlighted = isActive() && (open || contains(context.mouseX, context.mouseY));
        UiButton.frame(context, x, y, width, height, isActive(), highlighted, context.buttonTint);

        int color = isActive() ? UiContext.TEXT : UiContext.TEXT_DISABLED;
        int textY = y + (height - 8) / 2 - 1;
        T current = value.get();
        Component label = current == null ? placeholder : labeler.apply(current);
        // Ellipsize labels wider than the room left after reserving the arrow's space on both sides.
        int available = width - 2 * (UiIcon.SIZE + ARROW_GAP);
        Component shown = context.font.width(label) > available
                ? Component.literal(context.font.plainSubstrByWidth(label.getString(),
                Math.max(0, available - context.font.width(ELLIPSIS))) + ELLIPSIS)
                : label;
        context.centered(shown, x + width / 2, textY, color);
        // Placed 4 pixels in from the right edge, inside the reserved space.
        context.icon(UiIcon.DROPDOWN_ARROW, x + width - UiIcon.SIZE - 4,
                y + (height - UiIcon.SIZE) / 2 - 1, color);
    }

    @Override
    public void renderOverlay(UiContext context) {
        if (!open) return;
        List<T> list = options.get();
        // The list is fetched once and captured by the label function; the current value's index,
        // or -1 when it isn't in the list, marks the selected row.
        menu.render(context, i -> labeler.apply(list.get(i)), list.indexOf(value.get()));
    }

    @Override
    public boolean mouseClicked(UiScreen screen, double mouseX, double mouseY, int button) {
        if (button != 1 || !isActive() || !contains(mouseX, mouseY)) return false;

        UiButton.playClick();
        if (open) {
            // Clicking the open field closes it.
            open = false;
            screen.closePopup();
            return true;
        }
        List<T> list = options.get();
        // Positioned from the field's top and bottom, with the screen height for room and at most
        // 10 rows visible before it scrolls.
        menu.place(x, y, y + height, width, list.size(), screen.height, MAX_VISIBLE);
        menu.reveal(list.indexOf(value.get()));
        // open gates renderOverlay, overlayContains and overlayScrolled, so it must be set for the
        // registered popup to draw or take input.
        open = true;
        screen.openPopup(this);
        return true;
    }

    @Override
    public boolean overlayClicked(double mouseX, double mouseY) {
        if (!menu.contains(mouseX, mouseY)) {
            open = false;
            return contains(mouseX, mouseY); // A click on the field closes it and consumes the click
        }
        int index = menu.indexAt(mouseX, mouseY);
        List<T> list = options.get();
        // Ignores an index outside the current list, such as a negative one, so such a click
        // closes the list without choosing anything.
        if (index >= 0 && index < list.size()) {
            UiButton.playClick();
            setter.accept(list.get(index));
        }
        open = false;
        return true;
    }

    @Override
    public boolean overlayContains(double mouseX, double mouseY) {
        return open && menu.contains(mouseX, mouseY);
    }

    @Override
    public boolean overlayScrolled(double amount) {
        return open && menu.scroll(amount);
    }
}
