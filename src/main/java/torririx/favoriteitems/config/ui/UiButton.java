/*
 * Implements the standard push button used across the config screens. Label, enabled state and
 * pressed state are read from suppliers on every call, so the button follows model changes without
 * being rebuilt. Rendering draws a frame whose look comes from the enabled and highlighted state
 * and an optional pressed tint, then centers either the glyph or the label text. A click inside
 * the bounds of an enabled button plays the shared click sound unless silenced and then runs the
 * command. The builder methods return the same instance so they can be chained after construction.
 */
package torririx.favoriteitems.config.ui;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/**
 * A clickable button control: label plus the command it runs. Optionally {@link #icon icon-only}
 * glyph buttons and buttons highlighted while a feature is toggled on ({@link #pressedWhen}).
 * Plays the vanilla click sound unless {@link #silent}.
 */
public class UiButton extends UiWidget {
    public static final int HEIGHT = 20;

    private final Supplier<Component> label;
    private final Runnable onPress;
    private UiIcon icon;
    private BooleanSupplier active = () -> true;
    private BooleanSupplier pressed = () -> false;
    private IntSupplier pressedTint;
    private boolean silent;

    /**
     * Width is left for the owner to lay out; only the height is fixed here.
     */
    public UiButton(Supplier<Component> label, Runnable onPress) {
        this.label = label;
        this.onPress = onPress;
        this.height = HEIGHT;
    }

    /** An icon-only HEIGHT x HEIGHT button with an empty label. */
    public static UiButton icon(UiIcon icon, Runnable onPress) {
        UiButton button = new UiButton(Component::empty, onPress);
        button.icon = icon;
        // Width is set to HEIGHT as well, making a 20 by 20 square.
        button.width = HEIGHT;
        return button;
    }

    public UiButton active(BooleanSupplier active) {
        this.active = active;
        return this;
    }

    /** While this returns true the button draws highlighted, like a feature that is toggled on. */
    public UiButton pressedWhen(BooleanSupplier pressed) {
        this.pressed = pressed;
        return this;
    }

    /** Plays no click sound. */
    public UiButton silent() {
        this.silent = true;
        return this;
    }

    /** Tints the drawn frame while {@link #pressedWhen} holds it down — otherwise the shared
     *  button tint applies. */
    public UiButton pressedTint(IntSupplier pressedTint) {
        this.pressedTint = pressedTint;
        return this;
    }

    public Component label() {
        return label.get();
    }

    @Override
    public boolean isActive() {
        return active.getAsBoolean();
    }

    /** Whether the accented hover/pressed visual is shown: only on enabled buttons that the
     *  pointer is over or that {@link #pressedWhen} holds down. */
    protected boolean highlighted(UiContext context) {
        // A disabled button is never highlighted, even while pressedWhen holds it down.
        return isActive() && (pressed.getAsBoolean() || contains(context.mouseX, context.mouseY));
    }

    /** Label (or glyph) color for the current state: white when enabled, gray when disabled. */
    protected int textColor() {
        return isActive() ? UiContext.TEXT : UiContext.TEXT_DISABLED;
    }

    /** Y of the text block: vertically centered, nudged up by one pixel. */
    protected int textY() {
        // Assumes 8-pixel-high text; with the 20-pixel height the text starts 5 pixels below the
        // top.
        return y + (height - 8) / 2 - 1;
    }

    @Override
    public void render(UiContext context) {
        drawFrame(context);

        int color = textColor();
        if (icon != null) {
            // With the default size the 12-pixel glyph sits 4 pixels in from each side and 3
            // pixels down from the top.
            context.icon(icon, x + (width - UiIcon.SIZE) / 2, y + (height - UiIcon.SIZE) / 2 - 1, color);
        } else {
            context.centered(label.get(), x + width / 2, textY(), color);
        }
    }

    /** Draws the button frame in the current tint. */
    protected void drawFrame(UiContext context) {
        // The pressed tint wins only while the button is held down and a pressed tint was
        // supplied; otherwise the context's shared tint is used.
        int tint = pressed.getAsBoolean() && pressedTint != null ? pressedTint.getAsInt() : context.buttonTint;
        frame(context, x, y, width, height, isActive(), highlighted(context), tint);
    }

    /** Draws the disabled, default, or highlighted button frame at the given bounds. */
    public static void frame(UiContext context, int x, int y, int width, int height,
                             boolean active, boolean highlighted, int tint) {
        // Disabled wins over highlighted, and only the highlighted frame uses the tint and the
        // overlay.
        if (!active) {
            UiDraw.nineSlice(context.graphics, context.texture(UiPart.BUTTON_DISABLED), x, y, width, height, UiDraw.WHITE);
        } else if (highlighted) {
            UiDraw.highlighted(context.graphics, context.texture(UiPart.BUTTON_HIGHLIGHTED), x, y, width, height, tint, context.buttonOverlay);
        } else {
            UiDraw.nineSlice(context.graphics, context.texture(UiPart.BUTTON), x, y, width, height, UiDraw.WHITE);
        }
    }

    @Override
    public boolean mouseClicked(UiScreen screen, double mouseX, double mouseY, int button) {
        if (button != 1 || !isActive() || !contains(mouseX, mouseY)) {
            return false;
        }
        if (!silent) {
            playClick();
        }
        onPress.run();
        return true;
    }

    /**
     * Static so widgets such as dropdowns can play the same click without being a button.
     */
    public static void playClick() {
        Minecraft.getInstance().getSoundManager()
                .play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f));
    }
}
