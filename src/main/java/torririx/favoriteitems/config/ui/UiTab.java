/*
 * Renders one tab header and forwards presses to a callback. Selection is read from the supplied
 * flag on every render and click, so the tab never stores which tab is current; changing it is
 * left to onPress. The public constructor makes a text tab whose width is left to the caller,
 * while arrow() builds an icon tab with a fixed width, a never-selected flag and its own active
 * supplier.
 */
package torririx.favoriteitems.config.ui;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

import torririx.favoriteitems.util.Ids;

/**
 * A tab header: either a centered text label on the vanilla tab sprite, or a scroll arrow
 * built from {@link #arrow}. The selected text tab is filled with the list background and
 * underlined beneath its label.
 */
public final class UiTab extends UiWidget {
    public static final int HEIGHT = 24;
    /** Width of a scroll arrow tab. */
    public static final int ARROW_WIDTH = 24;

    /**
     * Unselected tabs center their content this many pixels lower than selected ones.
     */
    private static final int SELECTED_OFFSET = 3;
    private static final int TEXT_MARGIN = 1;
    private static final int UNDERLINE_MARGIN_X = 4;
    private static final int UNDERLINE_MARGIN_BOTTOM = 2;

    private static final int LEGACY_FILL = 0xDB000000;
    private static final int LEGACY_TOP = 2;
    private static final int LEGACY_UNSELECTED_TOP = 6;
    private static final int LEGACY_UNSELECTED_BOTTOM = 2;

    private static final UiTexture TAB = sprite("tab");
    private static final UiTexture TAB_HIGHLIGHTED = sprite("tab_highlighted");
    private static final UiTexture TAB_SELECTED = sprite("tab_selected");
    private static final UiTexture TAB_SELECTED_HIGHLIGHTED = sprite("tab_selected_highlighted");

    private final Supplier<Component> label;
    private final BooleanSupplier current;
    private final Runnable onPress;
    private UiIcon icon;
    private BooleanSupplier active = () -> true;

    public UiTab(Supplier<Component> label, BooleanSupplier selected, Runnable onPress) {
        this.label = label;
        current = selected;
        this.onPress = onPress;
        height = HEIGHT;
    }

    /** A scroll arrow tab showing a centered icon. */
    public static UiTab arrow(UiIcon icon, BooleanSupplier active, Runnable onPress) {
        UiTab tab = new UiTab(Component::empty, () -> false, onPress);
        tab.icon = icon;
        tab.active = active;
        tab.width = ARROW_WIDTH;
        return tab;
    }

    @Override
    public boolean isActive() {
        return active.getAsBoolean();
    }

    private static UiTexture sprite(String name) {
        // Every tab sprite is framed as a 130 by 24 image with 2-pixel left, top and right margins
        // and no bottom margin.
        return new UiTexture(Ids.vanilla("textures/gui/sprites/widget/" + name + ".png"), 130, 24, 2, 2, 2, 0);
    }

    @Override
    public void render(UiContext context) {
        boolean selected = current.getAsBoolean();
        boolean hovered = isActive() && contains(context.mouseX, context.mouseY);

        // Four sprites cover the selected and hovered combinations; an inactive tab never counts
        // as hovered.
        UiTexture texture = selected
                ? hovered ? TAB_SELECTED_HIGHLIGHTED : TAB_SELECTED
                : hovered ? TAB_HIGHLIGHTED : TAB;
        UiDraw.nineSlice(context.graphics, texture, x, y, width, height, UiDraw.WHITE);

        // The list background leaves a 2-pixel strip of the sprite visible on the left, top and
        // right, but reaches the tab's bottom edge.
        if (selected) {
            // Fill the selected tab's body with the list background.
            UiMenu.listBackground(context.graphics, x + 2, y + 2, x + width - 2, y + height, 0);
        }

        // Content is centered between top and the tab's bottom. For example, an unselected icon
        // tab at y = 0 puts the icon at (3 + 24 - 12) / 2 = 7, and a selected one at (0 + 24 - 12)
        // / 2 = 6.
        int top = y + (selected ? 0 : SELECTED_OFFSET);
        if (icon != null) {
            int color = isActive() ? UiContext.TEXT : UiContext.TEXT_DISABLED;
            // Icons are centered as 12 by 12; an inactive arrow draws grey, and the method returns
            // before any label work.
            context.icon(icon, x + (width - UiIcon.SIZE) / 2, (top + y + height - UiIcon.SIZE) / 2, color);
            return;
        }
        Component text = label.get();
        int color = UiContext.TEXT;
        int textY = (top + y + height - context.font.lineHeight) / 2 + TEXT_MARGIN;
        // The scissor clips a label wider than the tab, one pixel inside each side edge.
        context.graphics.enableScissor(x + TEXT_MARGIN, y, x + width - TEXT_MARGIN, y + height);
        context.centered(text, x + width / 2, textY, color);
        context.graphics.disableScissor();

        if (selected) {
            // The underline matches the label width, capped at the tab width minus 4, and is
            // centered; it is one pixel tall and ends 2 pixels above the tab's bottom.
            int textWidth = Math.min(context.font.width(text), width - UNDERLINE_MARGIN_X);
            int left = x + (width - textWidth) / 2;
            int bottom = y + height - UNDERLINE_MARGIN_BOTTOM;
            context.fill(left, bottom - 1, left + textWidth, bottom, 0xFF000000 | color);
        }
    }

    @Override
    public boolean mouseClicked(UiScreen screen, double mouseX, double mouseY, int button) {
        if (button == 1 && isActive() && contains(mouseX, mouseY)) {
            // Clicking the tab that is already selected still runs onPress but plays no sound; an
            // arrow tab is never selected, so it always clicks.
            if (!current.getAsBoolean()) {
                UiButton.playClick();
            }
            onPress.run();
            return true;
        }
        return false;
    }
}
