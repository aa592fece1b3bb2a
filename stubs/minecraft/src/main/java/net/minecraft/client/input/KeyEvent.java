// Stand-in for Minecraft: KeyEvent, written from the callers in favoriteitems.
package net.minecraft.client.input;

// key and scancode are SDL3 scancodes; modifiers are SDL3 modifier bits.
public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & MouseButtonEvent.SHIFT) != 0;
    }

    public boolean hasControlDown() {
        return (modifiers & MouseButtonEvent.CONTROL) != 0;
    }

    public boolean hasAltDown() {
        return (modifiers & MouseButtonEvent.ALT) != 0;
    }
}
