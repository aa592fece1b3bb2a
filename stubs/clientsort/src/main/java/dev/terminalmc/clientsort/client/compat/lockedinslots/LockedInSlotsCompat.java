// Stand-in for Client Sort: LockedInSlotsCompat, written from favoriteitems' mixins and reflection.
package dev.terminalmc.clientsort.client.compat.lockedinslots;

import net.minecraft.world.inventory.Slot;

/** Client Sort's bridge to the Locked In Slots mod, asked about every slot an operator collects. */
public final class LockedInSlotsCompat {
    private LockedInSlotsCompat() {
    }

    /** Locked In Slots is not installed beside the stand-in, so it locks nothing. */
    public static boolean isLocked(Slot slot) {
        return false;
    }
}
