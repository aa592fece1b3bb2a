// Stand-in for Minecraft: Inventory, written from the callers in favoriteitems.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Indices: 0-8 hotbar, 9-35 main, 36-39 armour (feet, legs, chest, head), 40 offhand. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SELECTION_SIZE = 9;
    public static final int SLOT_OFFHAND = 40;
    public static final int NOT_FOUND_INDEX = -1;

    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final ItemStack[] equipment = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    private int selected;

    public Inventory(Player player) {
        this.player = player;
    }

    public static int getSelectionSize() {
        return SELECTION_SIZE;
    }

    public static boolean isHotbarSlot(int index) {
        return index >= 0 && index < SELECTION_SIZE;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (!isHotbarSlot(slot)) throw new IllegalArgumentException("Invalid selected slot");
        selected = slot;
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    public NonNullList<ItemStack> getNonEquipmentItems() {
        return items;
    }

    /** Target of MixinInventory's RETURN hook (Litematica pick). */
    public int findSlotMatchingItem(ItemStack stack) {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isEmpty() && ItemStack.isSameItemSameComponents(stack, items.get(i))) return i;
        }
        return NOT_FOUND_INDEX;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) return i;
        }
        return NOT_FOUND_INDEX;
    }

    public int getSuitableHotbarSlot() {
        for (int i = 0; i < SELECTION_SIZE; i++) {
            int slot = (selected + i) % SELECTION_SIZE;
            if (items.get(slot).isEmpty()) return slot;
        }
        // Unlike Minecraft, which next looks for a slot whose item it may replace, this stub falls
        // straight back to the selected slot.
        return selected;
    }

    /** Puts the stack in the hotbar and selects it (vanilla's pick-block on the server side). */
    public void addAndPickItem(ItemStack stack) {
        // Unlike Minecraft, this stub does not first select or swap in a matching stack the player
        // already holds, and always inserts the given stack.
        setSelectedSlot(getSuitableHotbarSlot());
        if (!items.get(selected).isEmpty()) {
            int free = getFreeSlot();
            if (free != NOT_FOUND_INDEX) items.set(free, items.get(selected));
        }
        items.set(selected, stack);
    }

    /** Swaps a main-inventory slot into the selected hotbar slot. */
    public void pickSlot(int index) {
        setSelectedSlot(getSuitableHotbarSlot());
        ItemStack held = items.get(selected);
        items.set(selected, items.get(index));
        items.set(index, held);
    }

    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) {
            if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        }
        return NOT_FOUND_INDEX;
    }

    private boolean hasRemainingSpaceForItem(ItemStack target, ItemStack stack) {
        return !target.isEmpty() && ItemStack.isSameItemSameComponents(target, stack) && target.isStackable()
                && target.getCount() < getMaxStackSize(target);
    }

    /** Merges into matching stacks, then fills free main slots; returns whether all of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        while (!stack.isEmpty()) {
            int slot = stack.isStackable() ? getSlotWithRemainingSpace(stack) : NOT_FOUND_INDEX;
            if (slot == NOT_FOUND_INDEX) slot = getFreeSlot();
            // When nothing fits, this stub returns false even in creative, where Minecraft's add
            // empties the stack and reports success.
            if (slot == NOT_FOUND_INDEX) return false;
            ItemStack target = getItem(slot);
            if (target.isEmpty()) {
                setItem(slot, stack.split(Math.min(stack.getCount(), getMaxStackSize(stack))));
            } else {
                int moved = Math.min(stack.getCount(), getMaxStackSize(target) - target.getCount());
                target.grow(moved);
                stack.shrink(moved);
            }
        }
        return true;
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + equipment.length;
    }

    @Override
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) {
            if (!getItem(i).isEmpty()) return false;
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        if (slot >= 0 && slot < INVENTORY_SIZE) return items.get(slot);
        int e = slot - INVENTORY_SIZE;
        return e >= 0 && e < equipment.length ? equipment[e] : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < INVENTORY_SIZE) {
            items.set(slot, stack);
        } else if (slot - INVENTORY_SIZE >= 0 && slot - INVENTORY_SIZE < equipment.length) {
            equipment[slot - INVENTORY_SIZE] = stack;
        }
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
        return taken;
    }

    public void removeItem(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) {
            if (getItem(i) == stack) {
                setItem(i, ItemStack.EMPTY);
                return;
            }
        }
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        setItem(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public boolean stillValid(Player player) {
        // Always true in this stub, while Minecraft's Inventory checks that the viewer can still
        // reach this player.
        return true;
    }
}
