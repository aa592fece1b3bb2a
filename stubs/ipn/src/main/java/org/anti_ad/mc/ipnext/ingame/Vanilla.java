// Stand-in for Inventory Profiles Next: Vanilla (its view of the game: the open container screen, the hovered slot), written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.ingame;

import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.Slot;

public final class Vanilla {
    private static final Field HOVERED_SLOT;

    static {
        try {
            HOVERED_SLOT = AbstractContainerScreen.class.getDeclaredField("hoveredSlot");
            HOVERED_SLOT.setAccessible(true);
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Vanilla() {
    }

    /** The open container screen, or null. */
    public static AbstractContainerScreen<?> screen() {
        return Minecraft.getInstance().gui.screen() instanceof AbstractContainerScreen<?> screen ? screen : null;
    }

    /** The slot under the pointer on the open container screen, or null. */
    public static Slot hoveredSlot() {
        AbstractContainerScreen<?> screen = screen();
        try {
            return screen == null ? null : (Slot) HOVERED_SLOT.get(screen);
        } catch (IllegalAccessException e) {
            return null;
        }
    }
}
