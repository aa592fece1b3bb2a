// Stand-in for Inventory Profiles Next: AdvancedContainer, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.anti_ad.mc.ipnext.event.LockSlotsHandler;

/** The open menu as IPN's actions see it: its container part, the player's unlocked slots, and moves done by clicks. */
public final class AdvancedContainer {
    private final AbstractContainerMenu menu;
    private final ContainerClicker clicker = ContainerClicker.INSTANCE;

    public AdvancedContainer(AbstractContainerMenu menu) {
        this.menu = menu;
    }

    /** Puts a carried stack back into the player's unlocked slots before IPN moves anything. */
    public void cleanCursor() {
        if (menu.getCarried().isEmpty()) return;
        List<Slot> player = playerSlots(true);
        for (Slot slot : player) {
            if (!menu.getCarried().isEmpty() && hasRoomFor(slot, menu.getCarried())) clicker.click(slot.index, 0);
        }
        for (Slot slot : player) {
            if (!menu.getCarried().isEmpty() && !slot.hasItem()) clicker.click(slot.index, 0);
        }
    }

    /** The menu's slots that are not the player's (none in the player's own inventory screen). */
    public List<Integer> containerSlotIndices() {
        List<Integer> indices = new ArrayList<>();
        if (menu instanceof InventoryMenu) return indices;
        for (Slot slot : menu.slots) {
            if (!(slot.container instanceof Inventory)) indices.add(slot.index);
        }
        return indices;
    }

    /** The player's main inventory (hotbar too if asked), without locked slots; armour and offhand never. */
    public List<Slot> playerSlots(boolean includeHotbar) {
        Set<Integer> locked = LockSlotsHandler.INSTANCE.getLockedInvSlots();
        List<Slot> slots = new ArrayList<>();
        for (int pass = 0; pass < 2; pass++) {
            for (Slot slot : menu.slots) {
                int index = slot.container instanceof Inventory ? slot.getContainerSlot() : -1;
                boolean wanted = pass == 0 ? index >= 9 && index < 36 : includeHotbar && index >= 0 && index < 9;
                if (wanted && !locked.contains(index)) slots.add(slot);
            }
        }
        return slots;
    }

    /** Merges stacks of one kind, then orders the area by item id, all by clicks. */
    public void sort(ItemArea area) {
        List<Slot> slots = new ArrayList<>();
        for (int index : area.getSlotIndices()) slots.add(menu.getSlot(index));
        for (int i = 0; i < slots.size(); i++) {
            for (int j = i + 1; j < slots.size() && slots.get(i).hasItem(); j++) {
                if (ItemStack.isSameItemSameComponents(slots.get(i).getItem(), slots.get(j).getItem())) {
                    moveInto(slots.get(j), List.of(slots.get(i)), false);
                }
            }
        }
        for (int i = 0; i < slots.size(); i++) {
            int least = i;
            for (int j = i + 1; j < slots.size(); j++) {
                if (before(slots.get(j).getItem(), slots.get(least).getItem())) least = j;
            }
            if (least != i) {
                clicker.click(slots.get(least).index, 0);
                clicker.click(slots.get(i).index, 0);
                if (!menu.getCarried().isEmpty()) clicker.click(slots.get(least).index, 0);
            }
        }
    }

    /** Picks the source stack up and puts it on matching stacks with room, then empty slots if allowed; the rest goes back. */
    public void moveInto(Slot source, List<Slot> targets, boolean intoEmpty) {
        if (!menu.getCarried().isEmpty() || !source.hasItem()) return;
        clicker.click(source.index, 0);
        for (Slot target : targets) {
            if (!menu.getCarried().isEmpty() && target != source && hasRoomFor(target, menu.getCarried())) {
                clicker.click(target.index, 0);
            }
        }
        for (Slot target : targets) {
            if (intoEmpty && !menu.getCarried().isEmpty() && !target.hasItem()) clicker.click(target.index, 0);
        }
        if (!menu.getCarried().isEmpty()) clicker.click(source.index, 0);
    }

    static boolean hasRoomFor(Slot slot, ItemStack stack) {
        ItemStack held = slot.getItem();
        return !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack) && held.getCount() < slot.getMaxStackSize(held);
    }

    /** Sort order: by item id, empty last; stacks of one kind keep their order. */
    private static boolean before(ItemStack a, ItemStack b) {
        if (a.isEmpty()) return false;
        return b.isEmpty() || a.getItem().toString().compareTo(b.getItem().toString()) < 0;
    }
}
