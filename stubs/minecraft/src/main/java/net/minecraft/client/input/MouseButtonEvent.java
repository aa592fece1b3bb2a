// Stand-in for Minecraft: MouseButtonEvent, written from the callers in favoriteitems.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    // SDL3 modifier bits: shift 0x0003, control 0x00C0, alt 0x0300.
    public static final int SHIFT = 0x0003;
    public static final int CONTROL = 0x00C0;
    public static final int ALT = 0x0300;

    public int button() {
        return buttonInfo.button();
    }

    public int modifiers() {
        return buttonInfo.modifiers();
    }

    public boolean hasShiftDown() {
        return (modifiers() & SHIFT) != 0;
    }

    public boolean hasControlDown() {
        return (modifiers() & CONTROL) != 0;
    }

    public boolean hasAltDown() {
        return (modifiers() & ALT) != 0;
    }
}
