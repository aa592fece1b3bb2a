// Stand-in for Sorted: SortedInput, written from favoriteitems' mixins and reflection.
package com.sorted.api;

import java.util.LinkedHashSet;
import java.util.Set;

import com.sorted.client.Sorter;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;

/** Sorted's Alt gestures, which other mods may ask it to leave alone while they use Alt. */
public final class SortedInput {
    private static final Set<String> YIELDED_TO = new LinkedHashSet<>();

    private SortedInput() {
    }

    public static void yieldAlt(String owner) {
        YIELDED_TO.add(owner);
    }

    public static void releaseAlt(String owner) {
        YIELDED_TO.remove(owner);
    }

    /** The mods Sorted currently leaves Alt to; its gestures are on when this is empty. */
    public static Set<String> yieldedTo() {
        return YIELDED_TO;
    }

    /** Alt + click on a slot of an open container: moves every stack of that item to the other side. */
    public static boolean altClick(Player player, int slotId) {
        if (!YIELDED_TO.isEmpty() || player.containerMenu == player.inventoryMenu) return false;
        Slot slot = player.containerMenu.getSlot(slotId);
        if (!slot.hasItem()) return false;
        Sorter.transfer(player, slot.container instanceof Inventory, slot.getItem().getItem());
        return true;
    }
}
