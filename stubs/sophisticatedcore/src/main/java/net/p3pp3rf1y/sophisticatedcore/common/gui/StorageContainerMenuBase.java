// Stand-in for Sophisticated Core: StorageContainerMenuBase, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedcore.common.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.settings.memory.MemorySettingsCategory;
import net.p3pp3rf1y.sophisticatedcore.settings.nosort.NoSortSettingsCategory;
import net.p3pp3rf1y.sophisticatedcore.util.InventorySorter;
import net.p3pp3rf1y.sophisticatedcore.util.SortBy;

/**
 * A storage's menu: its own slots first (0 to size - 1), then the player's main inventory and hotbar.
 * The screen's buttons call transferItemsToStorage, transferItemsToPlayerInventory and sort.
 */
public abstract class StorageContainerMenuBase<S extends IStorageWrapper> extends AbstractContainerMenu {
    protected final Player player;
    protected final S storageWrapper;
    private final int storageSlots;

    protected StorageContainerMenuBase(int containerId, Player player, S storageWrapper) {
        super(containerId);
        this.player = player;
        this.storageWrapper = storageWrapper;
        this.storageSlots = storageWrapper.getInventoryHandler().getContainerSize();
        for (int slot = 0; slot < storageSlots; slot++) {
            addSlot(new StorageSlot(slot, 8 + slot % 9 * 18, 18 + slot / 9 * 18));
        }
        int top = 18 + (storageSlots + 8) / 9 * 18 + 13;
        Inventory inventory = player.getInventory();
        for (int slot = 9; slot < 36; slot++) addSlot(new Slot(inventory, slot, 8 + slot % 9 * 18, top + (slot / 9 - 1) * 18));
        for (int slot = 0; slot < 9; slot++) addSlot(new Slot(inventory, slot, 8 + slot * 18, top + 58));
    }

    public S getStorageWrapper() {
        return storageWrapper;
    }

    public int getNumberOfStorageInventorySlots() {
        return storageSlots;
    }

    public boolean isStorageInventorySlot(int slotIndex) {
        return slotIndex >= 0 && slotIndex < storageSlots;
    }

    public Optional<ItemStack> getMemorizedStackInSlot(int slotIndex) {
        return storageWrapper.getSettingsHandler().getTypeCategory(MemorySettingsCategory.class).getSlotFilterStack(slotIndex);
    }

    /** The "transfer to storage" button: the main inventory (not the hotbar) into the storage. */
    public void transferItemsToStorage(boolean filterByContents) {
        List<ItemStack> contents = new ArrayList<>();
        for (int slot = 0; slot < storageSlots; slot++) {
            if (getSlot(slot).hasItem()) contents.add(getSlot(slot).getItem());
            getMemorizedStackInSlot(slot).ifPresent(contents::add);
        }
        for (int slot = storageSlots; slot < storageSlots + 27; slot++) {
            ItemStack stack = getSlot(slot).getItem();
            if (!stack.isEmpty() && (!filterByContents || contents.stream().anyMatch(other -> ItemStack.isSameItem(other, stack)))) {
                moveItemStackTo(stack, 0, storageSlots, false);
                getSlot(slot).setChanged();
            }
        }
    }

    /** The "transfer to inventory" button: the storage into the player's inventory. */
    public void transferItemsToPlayerInventory(boolean filterByContents) {
        for (int slot = 0; slot < storageSlots; slot++) {
            ItemStack stack = getSlot(slot).getItem();
            if (!stack.isEmpty() && (!filterByContents || player.getInventory().findSlotMatchingItem(stack) >= 0)) {
                moveItemStackTo(stack, storageSlots, slots.size(), false);
                getSlot(slot).setChanged();
            }
        }
    }

    /** The sort button: the storage by its sort setting, no-sort slots left alone. */
    public void sort() {
        InventorySorter.sortHandler(storageWrapper.getInventoryHandler(),
                storageWrapper.getSortBy() == SortBy.COUNT
                        ? InventorySorter.BY_COUNT : InventorySorter.BY_NAME,
                storageWrapper.getSettingsHandler().getTypeCategory(NoSortSettingsCategory.class).getNoSortSlots());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = getSlot(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        boolean moved = index < storageSlots
                ? moveItemStackTo(stack, storageSlots, slots.size(), true)
                : moveItemStackTo(stack, 0, storageSlots, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** A storage slot; a memorized slot takes only its item. */
    private final class StorageSlot extends Slot {
        StorageSlot(int slot, int x, int y) {
            super(storageWrapper.getInventoryHandler(), slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return getMemorizedStackInSlot(getContainerSlot()).map(memory -> ItemStack.isSameItem(memory, stack)).orElse(true);
        }
    }
}
