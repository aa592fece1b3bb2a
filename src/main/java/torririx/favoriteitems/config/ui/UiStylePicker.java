/*
 * Shows the current FavoriteStyle as an enlarged slot preview and, on click, opens a popup grid
 * with one preview cell per style. The popup is centred under the widget, or placed above it when
 * it would run off the bottom, and it registers with the screen so that the next click goes to
 * overlayClicked. The open flag is the shared state: render, renderOverlay, styleAt and the hit
 * tests all read it, and close or any click on the overlay clears it. Picking a style hands it to
 * the setter, and the shown value is always read back through the supplier.
 */
package torririx.favoriteitems.config.ui;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;

import torririx.favoriteitems.config.FavoriteStyle;
import torririx.favoriteitems.config.StylePreviewRenderer;

public final class UiStylePicker extends UiWidget implements UiPopup {
    public static final int SLOT_SCALE = 4;
    public static final int SIZE = 72;
    /**
     * Cells draw previews at half the widget's scale, 2 instead of 4.
     */
    private static final int CELL_SCALE = SLOT_SCALE / 2;
    /**
     * Cell edge in pixels. Previews are drawn one pixel inside it, so the frame fits around them.
     */
    private static final int CELL = 38;
    private static final int CELL_GAP = 1;
    private static final int COLUMNS = 5;
    private static final int PADDING = 4;
    private static final int TITLE_HEIGHT = 12;
    private static final int POPUP_GAP = 4;
    private static final int HOVER = 0x1AFFFFFF;
    private static final int CELL_HOVER = 0x80FFFFFF;

    private final Supplier<FavoriteStyle> value;
    private final Consumer<FavoriteStyle> setter;
    private final Function<FavoriteStyle, Component> names;
    private final Supplier<Component> prompt;

    private boolean open;
    private int popupX;
    private int popupY;

    public UiStylePicker(Supplier<FavoriteStyle> value, Consumer<FavoriteStyle> setter,
            Function<FavoriteStyle, Component> names, Supplier<Component> prompt) {
        this.value = value;
        this.setter = setter;
        this.names = names;
        this.prompt = prompt;
        width = SIZE;
        height = SIZE;
    }

    /**
     * Ceiling division: for example, 11 styles in 5 columns need 3 rows.
     */
    private static int rows() {
        int styles = FavoriteStyle.values().length;
        return (styles + COLUMNS - 1) / COLUMNS;
    }

    private static int popupWidth() {
        // With the constants as set, this is 8 + 190 + 4 = 202 pixels.
        return PADDING * 2 + COLUMNS * CELL + (COLUMNS - 1) * CELL_GAP;
    }

    private static int popupHeight() {
        return PADDING * 2 + TITLE_HEIGHT
                + rows() * CELL + (rows() - 1) * CELL_GAP;
    }

    @Override
    public void render(UiContext context) {
        drawSlot(context.graphics, value.get(), x, y, SLOT_SCALE);
        if (open || contains(context.mouseX, context.mouseY)) {
            // The hover tint is inset by PADDING and stays on while the popup is open.
            context.fill(x + PADDING, y + PADDING, x + SIZE - PADDING, y + SIZE - PADDING, HOVER);
        }
    }

    @Override
    public void renderOverlay(UiContext context) {
        if (!open) {
            return;
        }
        int width = popupWidth();
        UiDraw.nineSlice(context.graphics, context.texture(UiPart.TEXT_FIELD),
                popupX, popupY, width, popupHeight(), UiDraw.WHITE);
        FavoriteStyle hovered = styleAt(context.mouseX, context.mouseY);
        // The title names the style under the pointer and falls back to the prompt.
        Component title = hovered != null ? names.apply(hovered) : prompt.get();
        context.centered(title, popupX + width / 2, popupY + PADDING + 2, UiContext.TEXT);
        FavoriteStyle[] styles = FavoriteStyle.values();
        for (int i = 0; i < styles.length; i++) {
            int cellX = cellX(i);
            int cellY = cellY(i);
            drawSlot(context.graphics, styles[i], cellX + 1, cellY + 1, CELL_SCALE);
            // The current style gets the accent frame, which wins over the hover frame.
            if (styles[i] == value.get()) {
                frame(context, cellX, cellY, 0xFF000000 | context.buttonAccent);
            } else if (styles[i] == hovered) {
                frame(context, cellX, cellY, CELL_HOVER);
            }
        }
    }

    private static void frame(UiContext context, int x, int y, int argb) {
        // A one-pixel outline drawn as four fills; the side strips skip the corners the top and
        // bottom already cover.
        context.fill(x, y, x + CELL, y + 1, argb);
        context.fill(x, y + CELL - 1, x + CELL, y + CELL, argb);
        context.fill(x, y + 1, x + 1, y + CELL - 1, argb);
        context.fill(x + CELL - 1, y + 1, x + CELL, y + CELL - 1, argb);
    }

    private int cellX(int index) {
        // Cells fill rows left to right in enum order.
        return popupX + PADDING + (index % COLUMNS) * (CELL + CELL_GAP);
    }

    private int cellY(int index) {
        return popupY + PADDING + TITLE_HEIGHT + (index / COLUMNS) * (CELL + CELL_GAP);
    }

    private FavoriteStyle styleAt(double mouseX, double mouseY) {
        // Returns null when closed or when the point falls on padding, the title or a gap.
        if (!open) {
            return null;
        }
        FavoriteStyle[] styles = FavoriteStyle.values();
        for (int i = 0; i < styles.length; i++) {
            int cellX = cellX(i);
            int cellY = cellY(i);
            if (mouseX >= cellX && mouseX < cellX + CELL && mouseY >= cellY && mouseY < cellY + CELL) {
                return styles[i];
            }
        }
        return null;
    }

    public static void drawSlot(GuiGraphicsExtractor graphics, FavoriteStyle style, int x, int y, int scale) {
        // Scales about the top-left corner. Push and pop keep the transform from affecting later
        // drawing.
        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(scale, scale);
        StylePreviewRenderer.drawSlot(graphics, StylePreviewRenderer.dataFor(style), 0, 0);
        pose.popMatrix();
    }

    @Override
    public boolean mouseClicked(UiScreen screen, double mouseX, double mouseY, int button) {
        if (button != 1 || !contains(mouseX, mouseY)) {
            return false;
        }
        UiButton.playClick();
        if (open) {
            open = false;
            screen.closePopup();
            return true;
        }
        int width = popupWidth();
        int height = popupHeight();
        // Centred on the widget, then clamped to stay 2 pixels inside the left and right screen
        // edges. If the popup is wider than the screen, the left clamp wins.
        popupX = Math.max(2, Math.min(screen.width - width - 2, x + (this.width - width) / 2));
        int below = y + this.height + POPUP_GAP;
        // Goes below when it fits above the bottom margin; otherwise it goes above the widget, no
        // higher than 2.
        popupY = below + height <= screen.height - 2 ? below : Math.max(2, y - POPUP_GAP - height);
        open = true;
        screen.openPopup(this);
        return true;
    }

    @Override
    public boolean overlayContains(double mouseX, double mouseY) {
        return open
                && mouseX >= popupX
                && mouseX < popupX + popupWidth()
                && mouseY >= popupY
                && mouseY < popupY + popupHeight();
    }

    @Override
    public boolean overlayClicked(double mouseX, double mouseY) {
        // Outside both the popup and the widget, false is returned, so the screen passes the click
        // on to other widgets.
        if (!overlayContains(mouseX, mouseY)) {
            open = false;
            // клик по самому виджету только закрывает попап и поглощается
            return contains(mouseX, mouseY);
        }
        FavoriteStyle picked = styleAt(mouseX, mouseY);
        // A click on padding, the title or a gap inside the popup closes it without a change and
        // is still consumed.
        if (picked == null) {
            open = false;
            return true;
        }
        UiButton.playClick();
        // Before calling here, the screen has already detached this popup, so clearing open is all
        // that is left.
        setter.accept(picked);
        open = false;
        return true;
    }

    @Override
    public void close() {
        open = false;
    }
}
