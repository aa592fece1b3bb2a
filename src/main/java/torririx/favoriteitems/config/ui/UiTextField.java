/*
 * Edits a string it does not own: the value is read from a supplier and each change goes through
 * the setter, so the field always shows what the setter stored. Focus is a local flag, set by a
 * click (which also tells the screen) or by gainFocus, and cleared by unfocus, Enter or Escape;
 * key and character input is ignored while it is unset. Typing appends codepoints up to maxLength
 * and Backspace removes the last one, so edits only ever happen at the end. The valid predicate
 * only changes the text color.
 */
package torririx.favoriteitems.config.ui;

import java.util.function.Consumer;
import java.util.function.IntPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * The themed single-line text input: the theme's field frame, an optional leading icon, a
 * character-limited value and a blinking caret. It possesses the keyboard while
 * focused — Backspace edits, Enter/Keypad-Enter submits, Escape cancels. Invalid input
 * (see {@link #valid}) tints the value red.
 */
public final class UiTextField extends UiWidget {
    private static final int TEXT_PADDING = 4;
    private static final long BLINK_MILLIS = 500L;

    private final Supplier<String> value;
    private final Consumer<String> setter;
    /**
     * Counted in Unicode codepoints, not chars, so a character outside the Basic Multilingual
     * Plane counts once.
     */
    private final int maxLength;
    private IntPredicate allowedCharacter = c -> true;
    private Predicate<String> valid = v -> true;
    private Supplier<Boolean> active = () -> true;
    private Component placeholder;
    private UiIcon icon;
    private Runnable submit = () -> {};
    private Runnable cancel = () -> {};
    /**
     * Drives the caret, the hover frame and input handling; the placeholder shows only while this
     * is false.
     */
    private boolean focused;

    public UiTextField(Supplier<String> value, Consumer<String> setter, int maxLength) {
        this.value = value;
        this.setter = setter;
        this.maxLength = maxLength;
        height = 20;
    }

    /** Restricts typed codepoints; characters failing the predicate are swallowed. */
    public UiTextField allowed(IntPredicate allowedCharacter) {
        this.allowedCharacter = allowedCharacter;
        return this;
    }

    /** Validates the current value; invalid input renders in red (submitting it is the caller's call). */
    public UiTextField valid(Predicate<String> valid) {
        this.valid = valid;
        return this;
    }

    /** Whether the field is editable; an inactive field renders dimmed and ignores input. */
    public UiTextField active(Supplier<Boolean> active) {
        this.active = active;
        return this;
    }

    /**
     * A dim placeholder shown while the field is empty and unfocused, and an icon drawn before
     * the text.
     */
    public UiTextField placeholder(Component placeholder, UiIcon icon) {
        this.placeholder = placeholder;
        this.icon = icon;
        return this;
    }

    /** Runs when the value is submitted (Enter); focus is dropped first. */
    public UiTextField onSubmit(Runnable submit) {
        this.submit = submit;
        return this;
    }

    /** Runs when editing is aborted (Escape). */
    public UiTextField onCancel(Runnable cancel) {
        this.cancel = cancel;
        return this;
    }

    @Override
    public boolean isActive() {
        return active.get();
    }

    public boolean isValid() {
        return valid.test(value.get());
    }

    @Override
    public void gainFocus() {
        focused = true;
    }

    @Override
    public void unfocus() {
        focused = false;
    }

    @Override
    public void render(UiContext context) {
        // A focused field keeps the highlighted frame after the pointer leaves it, as long as it
        // is active.
        boolean hovered = isActive() && (focused || contains(context.mouseX, context.mouseY));
        int color = isActive() ? UiDraw.WHITE : UiDraw.DIMMED;
        UiDraw.nineSlice(context.graphics,
                context.texture(hovered ? UiPart.TEXT_FIELD_HIGHLIGHTED : UiPart.TEXT_FIELD),
                x, y, width, height, color);

        int textX = x + TEXT_PADDING;
        if (icon != null) {
            context.icon(icon, textX, y + (height - UiIcon.SIZE) / 2, 0xA0A0A0);
            // The icon is centered as 12 pixels tall and pushes the text 16 pixels to the right.
            textX += 16;
        }
        String text = value.get();
        // The right padding plus two more pixels are held back from the text. Example: x = 0,
        // width = 200 and no icon give 200 - 4 - 6 - 4 = 186.
        int available = x + width - TEXT_PADDING - (TEXT_PADDING + 2) - textX;
        if (text.isEmpty() && !focused && placeholder != null) {
            // The placeholder may use the two held-back pixels plus the padding, and is cut from
            // its end, so its start stays visible.
            String hint = context.font.plainSubstrByWidth(placeholder.getString(), available + TEXT_PADDING + 2);
            context.text(Component.literal(hint), textX,
                    y + (height - 8) / 2, 0xA0A0A0);
            return;
        }
        // Overlong text is cut with the reverse flag, which keeps the end of the string, so the
        // most recently typed characters stay visible.
        String shown = context.font.width(text) > available
                ? context.font.plainSubstrByWidth(text, available, true)
                : text;
        // The caret toggles every 500 ms from the wall clock, so all focused fields blink in step.
        // It is appended to the shown text, so it may run past the available width.
        boolean blink = focused && System.currentTimeMillis() / BLINK_MILLIS % 2 == 0;
        int textColor = !isActive() ? UiContext.TEXT_DISABLED
                : isValid() ? UiContext.TEXT : UiContext.TEXT_ERROR;
        context.text(Component.literal(shown + (blink ? "_" : "")),
                textX, y + (height - 8) / 2, textColor);
    }

    @Override
    public boolean mouseClicked(UiScreen screen, double mouseX, double mouseY, int button) {
        // Any mouse button focuses the field. A click elsewhere does not clear focus here.
        if (isActive() && contains(mouseX, mouseY)) {
            focused = true;
            screen.focus(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(int key, int modifiers) {
        if (!focused) {
            return false;
        }
        String text = value.get();
        // Scan codes: 42 Backspace, 40 Enter, 88 Keypad Enter, 41 Escape.
        if (key == 42) {
            if (!text.isEmpty()) {
                // offsetByCodePoints steps back one whole codepoint, so a surrogate pair is
                // removed together; on an empty value the key is still consumed.
                setter.accept(text.substring(0, text.offsetByCodePoints(text.length(), -1)));
            }
            return true;
        }
        if (key == 40 || key == 88) {
            // Focus is dropped before submit runs, so the callback sees the field already
            // released.
            focused = false;
            submit.run();
            return true;
        }
        if (key == 41) {
            focused = false;
            cancel.run();
            return true;
        }
        // Every other key is swallowed while focused, so it does not reach the rest of the screen.
        return true;
    }

    @Override
    public boolean charTyped(int codepoint) {
        // A rejected character is still consumed while focused, and passed on while unfocused.
        if (!focused || !allowedCharacter.test(codepoint)) {
            return focused;
        }
        String text = value.get();
        // At the limit, further characters are swallowed rather than replacing existing ones.
        if (text.codePointCount(0, text.length()) >= maxLength) {
            return true;
        }
        setter.accept(text + Character.toString(codepoint));
        return true;
    }
}
