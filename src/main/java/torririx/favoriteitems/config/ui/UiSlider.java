/*
 * Integer slider that reads its value through a supplier and writes through a setter on every
 * pointer move during a drag, so the stored value changes live. A button-1 press inside an active
 * slider sets the value and registers the slider with the screen, which then sends it drag and
 * release events. A release ends the drag and plays a click. Whether the slider reacts is decided
 * anew on each call by the active supplier.
 */
package torririx.favoriteitems.config.ui;

import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import net.minecraft.network.chat.Component;

public final class UiSlider extends UiWidget {
    private static final int HANDLE_WIDTH = 8;

    private final int min;
    private final int max;
    private final IntSupplier value;
    private final IntConsumer setter;
    private final IntFunction<Component> label;
    private BooleanSupplier active = () -> true;
    /**
     * True from an accepted press until the next release. It keeps the highlight on even when the
     * pointer leaves the track.
     */
    private boolean dragging;

    public UiSlider(int min, int max, IntSupplier value, IntConsumer setter, IntFunction<Component> label) {
        this.min = min;
        this.max = max;
        this.value = value;
        this.setter = setter;
        this.label = label;
        height = 20;
    }

    public UiSlider active(BooleanSupplier active) {
        this.active = active;
        return this;
    }

    @Override
    public boolean isActive() {
        return active.getAsBoolean();
    }

    @Override
    public void render(UiContext context) {
        boolean highlighted = isActive() && (dragging || contains(context.mouseX, context.mouseY));
        int color = isActive() ? UiDraw.WHITE : UiDraw.DIMMED;
        UiDraw.nineSlice(context.graphics, context.texture(highlighted ? UiPart.SLIDER_HIGHLIGHTED : UiPart.SLIDER),
                x, y, width, height, color);
        // Floored at 1, so min == max does not divide by zero.
        int range = Math.max(1, max - min);
        // Maps min..max onto 0..width - 8 pixels. Example: width 100, min 0, max 10 and value 5
        // give handleX x + 46.
        int handleX = x + Math.round((float) (width - HANDLE_WIDTH) * (value.getAsInt() - min) / range);
        UiDraw.nineSlice(context.graphics,
                context.texture(highlighted ? UiPart.SLIDER_HANDLE_HIGHLIGHTED : UiPart.SLIDER_HANDLE),
                handleX, y, HANDLE_WIDTH, height, color);
        context.centered(label.apply(value.getAsInt()), x + width / 2, y + (height - 8) / 2 - 1,
                isActive() ? UiContext.TEXT : UiContext.TEXT_DISABLED);
    }

    private void setFromMouse(double mouseX) {
        // Inverse of the handle mapping, measured from the handle centre and clamped to 0..1.
        // Example: width 100, min 0, max 10 and mouseX x + 50 give a ratio of 46 / 92 = 0.5 and a
        // value of 5.
        float ratio = (float) ((mouseX - x - HANDLE_WIDTH / 2.0) / (width - HANDLE_WIDTH));
        ratio = Math.max(0.0F, Math.min(1.0F, ratio));
        setter.accept(min + Math.round(ratio * (max - min)));
    }

    @Override
    public boolean mouseClicked(UiScreen screen, double mouseX, double mouseY, int button) {
        // Only mouse button 1 starts a drag.
        if (button != 1 || !isActive() || !contains(mouseX, mouseY)) {
            return false;
        }
        dragging = true;
        setFromMouse(mouseX);
        screen.startDragging(this);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button) {
        if (!dragging) {
            return false;
        }
        setFromMouse(mouseX);
        return true;
    }

    @Override
    public void mouseReleased(double mouseX, double mouseY, int button) {
        if (dragging) {
            // The click sound plays once per finished drag, not on the press.
            UiButton.playClick();
        }
        dragging = false;
    }
}
