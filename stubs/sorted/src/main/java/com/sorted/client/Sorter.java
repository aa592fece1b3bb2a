// Stand-in for Sorted: Sorter, written from favoriteitems' mixins and reflection.
package com.sorted.client;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.sorted.api.SortedProtection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Sorted's sort and transfer buttons. Slots at the TOP_UP level keep their stack and only take more of it. */
public final class Sorter {
    private Sorter() {
    }

    /** Sorts the open container, or the main inventory (9-35) with none open: merged, ordered by item id. */
    public static void sort(Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        List<Slot> slots = side(player, menu != player.inventoryMenu);
        boolean[] kept = kept(menu, slots);
        List<ItemStack> pool = new ArrayList<>();
        for (int i = 0; i < slots.size(); i++) {
            if (!kept[i] && slots.get(i).hasItem()) {
                pool.add(slots.get(i).getItem());
                slots.get(i).set(ItemStack.EMPTY);
            }
        }
        pool.sort(Comparator.comparing((ItemStack stack) -> stack.getItem().toString())
                .thenComparing(ItemStack::getCount, Comparator.reverseOrder()));
        for (ItemStack stack : pool) insert(stack, slots, kept);
    }

    /** Moves every stack (of one item, or all when null) from the main inventory to the open container, or back. */
    public static void transfer(Player player, boolean toContainer, Item only) {
        if (player.containerMenu == player.inventoryMenu) return;
        List<Slot> from = side(player, !toContainer);
        List<Slot> to = side(player, toContainer);
        boolean[] keptFrom = kept(player.containerMenu, from);
        boolean[] keptTo = kept(player.containerMenu, to);
        for (int i = 0; i < from.size(); i++) {
            ItemStack stack = from.get(i).getItem();
            if (keptFrom[i] || stack.isEmpty() || only != null && !stack.is(only)) continue;
            insert(stack, to, keptTo);
            if (stack.isEmpty()) from.get(i).set(ItemStack.EMPTY);
        }
    }

    /** The container's own slots, or the player's main-inventory slots, of the open menu. */
    private static List<Slot> side(Player player, boolean container) {
        List<Slot> slots = new ArrayList<>();
        for (Slot slot : player.containerMenu.slots) {
            boolean own = slot.container == player.getInventory();
            if (container ? !own : own && slot.getContainerSlot() >= Inventory.SELECTION_SIZE
                    && slot.getContainerSlot() < Inventory.INVENTORY_SIZE) {
                slots.add(slot);
            }
        }
        return slots;
    }

    private static boolean[] kept(AbstractContainerMenu menu, List<Slot> slots) {
        // The client sees the ender chest as a chest menu with the ender chest's title.
        Screen screen = Minecraft.getInstance().gui.screen();
        boolean ender = menu instanceof ChestMenu chest && (chest.getContainer() instanceof PlayerEnderChestContainer
                || screen != null && screen.getTitle().getContents() instanceof TranslatableContents title
                && title.getKey().equals("container.enderchest"));
        boolean[] kept = new boolean[slots.size()];
        for (int i = 0; i < kept.length; i++) {
            Slot slot = slots.get(i);
            String level = slot.container instanceof Inventory ? SortedProtection.level(slot.getContainerSlot())
                    : ender ? SortedProtection.enderChestLevel(slot.getContainerSlot()) : null;
            kept[i] = SortedProtection.TOP_UP.equals(level);
        }
        return kept;
    }

    /** Tops up matching stacks (kept ones too), then fills empty slots that are not kept. */
    private static void insert(ItemStack stack, List<Slot> slots, boolean[] kept) {
        for (Slot slot : slots) {
            ItemStack target = slot.getItem();
            if (stack.isEmpty()) return;
            if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize(target) - target.getCount());
                if (moved > 0) {
                    target.grow(moved);
                    stack.shrink(moved);
                    slot.setChanged();
                }
            }
        }
        for (int i = 0; i < slots.size() && !stack.isEmpty(); i++) {
            if (!kept[i] && !slots.get(i).hasItem()) {
                slots.get(i).set(stack.split(Math.min(stack.getCount(), slots.get(i).getMaxStackSize(stack))));
            }
        }
    }
}
