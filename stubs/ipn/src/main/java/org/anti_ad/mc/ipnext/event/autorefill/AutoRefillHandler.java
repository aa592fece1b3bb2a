// Stand-in for Inventory Profiles Next: AutoRefillHandler, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.event.autorefill;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;

import org.anti_ad.mc.ipnext.event.LockSlotsHandler;
import org.anti_ad.mc.ipnext.inventory.ContainerClicker;
import org.anti_ad.mc.ipnext.inventory.ItemArea;
import org.anti_ad.mc.ipnext.item.ItemStack;

/**
 * IPN's auto refill (a Kotlin object): each tick in game it watches the main hand and the offhand, and when
 * the stack held there last tick has run out it brings in a stack of the same item from the player's
 * unlocked main inventory or hotbar.
 */
public final class AutoRefillHandler {
    public static final AutoRefillHandler INSTANCE = new AutoRefillHandler();

    /** Items auto refill leaves alone. */
    private final Set<Item> blackList = new HashSet<>();
    private final List<ItemSlotMonitor> monitors = List.of(new ItemSlotMonitor(true), new ItemSlotMonitor(false));

    private AutoRefillHandler() {
    }

    public Set<Item> getBlackList() {
        return blackList;
    }

    private boolean isBlackListed(ItemStack stack) {
        return blackList.contains(stack.getItemType().getItem());
    }

    /** Kotlin's accessor for the monitor's call of the private isBlackListed. */
    public static boolean access$isBlackListed(AutoRefillHandler handler, ItemStack stack) {
        return handler.isBlackListed(stack);
    }

    public void onTickInGame() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.gui.screen() != null) return;
        for (ItemSlotMonitor monitor : monitors) {
            monitor.updateCurrent(minecraft.player);
            if (monitor.shouldHandleItem()) monitor.handle();
            monitor.store(minecraft.player);
        }
    }

    /** Watches one hand as a slot of the player's inventory menu (36-44 the selected hotbar slot, 45 the offhand). */
    public static final class ItemSlotMonitor {
        public static final Companion Companion = new Companion();

        private final boolean mainHand;
        private int currentSlotId = -1;
        private ItemStack currentItem = ItemStack.EMPTY;
        private int storedSlotId = -1;
        private ItemStack storedItem = ItemStack.EMPTY;

        ItemSlotMonitor(boolean mainHand) {
            this.mainHand = mainHand;
        }

        public int getCurrentSlotId() {
            return currentSlotId;
        }

        public int getStoredSlotId() {
            return storedSlotId;
        }

        public ItemStack getStoredItem() {
            return storedItem;
        }

        void updateCurrent(LocalPlayer player) {
            currentSlotId = mainHand ? InventoryMenu.USE_ROW_SLOT_START + player.getInventory().getSelectedSlot() : InventoryMenu.SHIELD_SLOT;
            currentItem = ItemStack.of(player.inventoryMenu.getSlot(currentSlotId).getItem());
        }

        void store(LocalPlayer player) {
            storedSlotId = currentSlotId;
            storedItem = ItemStack.of(player.inventoryMenu.getSlot(currentSlotId).getItem());
        }

        /** The stack held here last tick has run out, and its item is not blacklisted. */
        public boolean shouldHandleItem() {
            return storedSlotId == currentSlotId && !storedItem.isEmpty() && currentItem.isEmpty()
                    && !AutoRefillHandler.access$isBlackListed(INSTANCE, storedItem);
        }

        /**
         * Clears what is left in the slot out of the way, then swaps the found stack into the hotbar slot, or
         * puts it down on the offhand by clicks (any remainder goes back).
         */
        public void handle() {
            LocalPlayer player = Minecraft.getInstance().player;
            int found = Companion.findCorrespondingSlot(storedItem, currentSlotId);
            if (found < 0) return;
            ContainerClicker clicker = ContainerClicker.INSTANCE;
            if (player.inventoryMenu.getSlot(currentSlotId).hasItem()) clicker.shiftClick(currentSlotId);
            if (mainHand) {
                clicker.swap(found, currentSlotId - InventoryMenu.USE_ROW_SLOT_START);
                return;
            }
            clicker.click(found, 0);
            clicker.click(currentSlotId, 0);
            if (!player.inventoryMenu.getCarried().isEmpty()) clicker.click(found, 0);
        }

        public static final class Companion {
            private Companion() {
            }

            /** The first unlocked main-inventory or hotbar slot (menu slot id) holding the item, other than the watched one; -1 if none. */
            public int findCorrespondingSlot(ItemStack stored, int watchedSlotId) {
                InventoryMenu menu = Minecraft.getInstance().player.inventoryMenu;
                List<Integer> indices = new ArrayList<>();
                for (int id = InventoryMenu.INV_SLOT_START; id < InventoryMenu.USE_ROW_SLOT_END; id++) indices.add(id);
                ItemArea area = ItemArea.Companion.invoke(menu, indices);
                Set<Integer> locked = LockSlotsHandler.INSTANCE.getLockedInvSlots();
                for (int id : area.getSlotIndices()) {
                    Slot slot = menu.getSlot(id);
                    if (id != watchedSlotId && !locked.contains(slot.getContainerSlot())
                            && slot.getItem().getItem() == stored.getItemType().getItem()) {
                        return id;
                    }
                }
                return -1;
            }
        }
    }
}
