// Stand-in for Sophisticated Backpacks: BackpackItem, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedcore.api.IStashStorageItem;

/** A backpack: a right click with it on a stack, or with a stack on it, stashes that stack inside. */
public class BackpackItem extends Item implements IStashStorageItem {
    public BackpackItem() {
        super(new Item.Properties().stacksTo(1));
    }

    @Override
    public StashResult getItemStashable(HolderLookup.Provider registries, ItemStack storageStack, ItemStack stack) {
        if (stack.getItem() instanceof BackpackItem) return StashResult.NO_SPACE;
        SimpleContainer inventory = BackpackWrapper.fromStack(storageStack).getInventoryHandler();
        StashResult result = StashResult.NO_SPACE;
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack held = inventory.getItem(slot);
            if (held.isEmpty()) {
                result = StashResult.SPACE;
            } else if (ItemStack.isSameItemSameComponents(held, stack) && held.getCount() < inventory.getMaxStackSize(held)) {
                return StashResult.MATCH_AND_SPACE;
            }
        }
        return result;
    }

    @Override
    public boolean overrideStackedOnOther(ItemStack backpack, Slot slot, ClickAction action, Player player) {
        if (action != ClickAction.SECONDARY || !slot.hasItem() || getItemStashable(null, backpack, slot.getItem()) == StashResult.NO_SPACE) {
            return false;
        }
        slot.set(stash(backpack, slot.getItem()));
        return true;
    }

    @Override
    public boolean overrideOtherStackedOnMe(ItemStack backpack, ItemStack other, Slot slot, ClickAction action, Player player,
            SlotAccess carried) {
        if (action != ClickAction.SECONDARY || other.isEmpty() || getItemStashable(null, backpack, other) == StashResult.NO_SPACE) {
            return false;
        }
        carried.set(stash(backpack, other));
        return true;
    }

    @Override
    public String toString() {
        return "sophisticatedbackpacks:backpack";
    }

    /** Puts the stack into the backpack, matching stacks first; returns what did not fit. */
    private static ItemStack stash(ItemStack backpack, ItemStack stack) {
        // This fills the container slots directly, unlike Sophisticated Core's inventory handler,
        // whose inserts also heed memorized slots and upgrades such as void.
        SimpleContainer inventory = BackpackWrapper.fromStack(backpack).getInventoryHandler();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int slot = 0; slot < inventory.getContainerSize() && !stack.isEmpty(); slot++) {
                ItemStack held = inventory.getItem(slot);
                if (pass == 0 && ItemStack.isSameItemSameComponents(held, stack)) {
                    int moved = Math.min(stack.getCount(), inventory.getMaxStackSize(held) - held.getCount());
                    held.grow(moved);
                    stack.shrink(moved);
                } else if (pass == 1 && held.isEmpty()) {
                    inventory.setItem(slot, stack.split(inventory.getMaxStackSize(stack)));
                }
            }
        }
        return stack.isEmpty() ? ItemStack.EMPTY : stack;
    }
}
