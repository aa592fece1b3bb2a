/*
 * Renders an on/off switch from the theme's toggle textures and flips a boolean through a setter
 * on click. The state is read from the value supplier on every frame, so the switch never stores
 * it. When the theme's button tint is not plain white, the on side is redrawn through a scissor
 * with that tint and an overlay, and then a thin column inside it is drawn again untinted.
 * Inactive dims the switch and skips the tint pass, while locked only blocks flipping and adds the
 * dashed frame.
 */
package torririx.favoriteitems.config.ui;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * A themed boolean switch drawn from the theme's toggle textures. While on, the left part of the
 * switch takes the button tint. A locked switch cannot be flipped and shows a dashed frame.
 */
public final class UiToggle extends UiWidget {
    public static final int WIDTH = 30;
    public static final int HEIGHT = 16;

    private final BooleanSupplier value;
    private final Consumer<Boolean> setter;
    private BooleanSupplier active = () -> true;
    private BooleanSupplier locked = () -> false;

    public UiToggle(BooleanSupplier value, Consumer<Boolean> setter) {
        this.value = value;
        this.setter = setter;
        width = WIDTH;
        height = HEIGHT;
    }

    /** Whether the switch accepts input; an inactive switch renders dimmed and fixed. */
    public UiToggle active(BooleanSupplier active) {
        this.active = active;
        return this;
    }

    /** While true the switch cannot be flipped and renders a dashed frame. */
    public UiToggle locked(BooleanSupplier locked) {
        this.locked = locked;
        return this;
    }

    public boolean isLocked() {
        return locked.getAsBoolean();
    }

    @Override
    public boolean isActive() {
        return active.getAsBoolean();
    }

    @Override
    public void render(UiContext context) {
        boolean on = value.getAsBoolean();
        // A locked or inactive switch never shows the highlighted texture.
        boolean hovered = isActive() && !isLocked() && contains(context.mouseX, context.mouseY);

        UiPart part = on
                ? hovered ? UiPart.TOGGLE_ON_HIGHLIGHTED : UiPart.TOGGLE_ON
                : hovered ? UiPart.TOGGLE_OFF_HIGHLIGHTED : UiPart.TOGGLE_OFF;
        int color = isActive() ? UiDraw.WHITE : UiDraw.DIMMED;
        UiTexture texture = context.texture(part);
        UiDraw.whole(context.graphics, texture, x, y, WIDTH, HEIGHT, color);
        // The tint pass is skipped when the tint is opaque white, and for an inactive switch, so
        // the dimmed look stays as drawn.
        if (on && isActive() && context.buttonTint != UiDraw.WHITE) {
            // Tint the on side of the switch with the button tint and overlay.
            context.graphics.enableScissor(x + 1, y + 3, x + 14, y + HEIGHT - 1);
            UiDraw.whole(context.graphics, texture, x, y, WIDTH, HEIGHT, context.buttonTint);
            context.fill(x + 1, y + 3, x + 14, y + HEIGHT - 1, context.buttonOverlay);
            context.graphics.disableScissor();
            // Redraw a one-pixel column inside the tinted area untinted.
            context.graphics.enableScissor(x + 7, y + 6, x + 8, y + HEIGHT - 4);
            UiDraw.whole(context.graphics, texture, x, y, WIDTH, HEIGHT, UiDraw.WHITE);
            context.graphics.disableScissor();
        }
        if (isLocked()) {
            // The dashed frame sits 2 pixels outside the switch on every side and uses the accent
            // color forced opaque.
            UiDraw.dashedFrame(context.graphics, x - 2, y - 2, WIDTH + 4, HEIGHT + 4,
                    0xFF000000 | context.buttonAccent);
        }
    }

    @Override
    public boolean mouseClicked(UiScreen screen, double mouseX, double mouseY, int button) {
        // Only button number 1 flips the switch. The new value is the negation of what the
        // supplier returns now, so repeated clicks always alternate.
        if (button == 1 && isActive() && !isLocked() && contains(mouseX, mouseY)) {
            UiButton.playClick();
            setter.accept(!value.getAsBoolean());
            return true;
        }
        return false;
    }
}
