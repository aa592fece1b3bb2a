/*
 * Moves items between the player's favorite slots and container storage by issuing slot clicks
 * through SlotClicks. leaveOneBehind gathers non-favorite storage slots outside the source. It
 * then moves all but one item from each favorite stack of two or more at player inventory indices
 * 0 to 35, as the Move policy allows. It does nothing unless the config mode is LEAVE_ONE.
 * topUpFavorites gathers pickable storage slots once and merges matching stacks into each favorite
 * until it is full. Both rely on isStorageSlot, and a non-empty focusedStack narrows either to one
 * item.
 */
package torririx.favoriteitems.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.MoveSameFavoritesMode;
import torririx.favoriteitems.platform.Platform;

/**
 * Favorite-slot moves against container storage: leaving one behind when moving a favorite's
 * stack into storage, and topping favorites up from storage.
 */
public final class MoveSameFavorites {

    /** Whether a known inventory-sorting mod is loaded. */
    public static boolean isAnySortingModLoaded() {
        // True when any of three fixed mod ids is reported loaded by Platform.
        return Platform.modLoaded("nemos_inventory_sorting")
                || Platform.modLoaded("clientsort")
                || Platform.modLoaded("inventoryprofilesnext");
    }

    /** Whether the config is set to {@code LEAVE_ONE}. */
    public static boolean leavesOne() {
        return FavoriteItemsConfig.moveSameFavorites == MoveSameFavoritesMode.LEAVE_ONE;
    }

    /**
     * Moves all but one of each stackable favorite in the source slots into container storage,
     * so a favorite slot keeps its last item. Uses {@link Move#MATCHING} and no focus.
     */
    public static void leaveOneBehind(AbstractContainerMenu menu, Predicate<Slot> inSource) {
        leaveOneBehind(menu, inSource, Move.MATCHING, ItemStack.EMPTY);
    }

    /**
     * Which favorites may move and where they may go. {@code focusedStack}, when not empty,
     * narrows the move to favorites of the same item and components.
     */
    public enum Move {
        /** Only into storage that already holds the item with room; empty slots also count then. */
        MATCHING(true, true),
        /** Into any storage slot, including empty ones. */
        ALL(false, true),
        /** Only into storage slots already holding the item with room. */
        REFILL(true, false);

        /** Whether every moved item first needs a mergeable destination with free headroom. */
        private final boolean needsMatch;
        /** Whether an empty storage slot is an acceptable destination. */
        private final boolean intoEmptySlots;

        Move(boolean needsMatch, boolean intoEmptySlots) {
            this.needsMatch = needsMatch;
            this.intoEmptySlots = intoEmptySlots;
        }
    }

    public static void leaveOneBehind(
            AbstractContainerMenu menu, Predicate<Slot> inSource, Move allowed, ItemStack focusedStack) {
        if (!leavesOne()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }

        // Destination is every storage slot outside the source.
        List<Slot> destination = new ArrayList<>();
        for (Slot slot : menu.slots) {
            // The destination is built once before any move; later source slots reuse it, and
            // hasRoomFor reads each slot's current contents.
            if (inSource.test(slot) || !isStorageSlot(menu, slot)) {
                continue;
            }
            destination.add(slot);
        }
        if (destination.isEmpty()) {
            return;
        }

        for (Slot slot : menu.slots) {
            // Skips slots whose player inventory index is negative or 36 and above, as well as
            // slots outside the source.
            if (FavoriteSlots.playerInventoryIndex(slot) < 0
                    || FavoriteSlots.playerInventoryIndex(slot) >= FavoriteSlots.ARMOR_START_INDEX
                    || !inSource.test(slot)) {
                continue;
            }
            ItemStack stack = slot.getItem();
            // A count of 1 or an unstackable item leaves nothing to move once one item stays
            // behind.
            if (stack.getCount() <= 1
                    || stack.getMaxStackSize() <= 1
                    || !FavoriteSlots.isFavorite(menu, slot.index)
                    || (!focusedStack.isEmpty() && !ItemStack.isSameItemSameComponents(focusedStack, stack))
                    || (allowed.needsMatch && !hasRoomFor(destination, stack, allowed.intoEmptySlots))) {
                continue;
            }
            SlotClicks.moveAllButOne(menu, slot.index, destination, allowed.intoEmptySlots);
        }
    }

    /**
     * Tops stackable favorites in the target slots up from matching container storage stacks until
     * they are full or storage runs out. {@code focusedStack}, when not empty, narrows it to
     * favorites of the same item and components.
     */
    public static void topUpFavorites(AbstractContainerMenu menu, Predicate<Slot> inTarget, ItemStack focusedStack) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        // Only with nothing on the cursor.
        if (!menu.getCarried().isEmpty()) {
            return;
        }
        List<Slot> sources = new ArrayList<>();
        for (Slot slot : menu.slots) {
            if (!isStorageSlot(menu, slot)) {
                continue;
            }
            // Only occupied slots the local player may pick up from are merge sources.
            if (!slot.hasItem() || !slot.mayPickup(player)) {
                continue;
            }
            sources.add(slot);
        }
        if (sources.isEmpty()) {
            return;
        }

        for (Slot slot : menu.slots) {
            if (FavoriteSlots.playerInventoryIndex(slot) < 0
                    || FavoriteSlots.playerInventoryIndex(slot) >= FavoriteSlots.ARMOR_START_INDEX
                    || !inTarget.test(slot)) {
                continue;
            }
            ItemStack stack = slot.getItem();
            if (stack.getMaxStackSize() <= 1
                    || !FavoriteSlots.isFavorite(menu, slot.index)
                    || (!focusedStack.isEmpty() && !ItemStack.isSameItemSameComponents(focusedStack, stack))) {
                continue;
            }
            for (Slot source : sources) {
                // Re-reads the favorite after each merge and compares it with the slot's own limit
                // for that item. It stops once the slot is full, for example 64 of 64, and leaves
                // the remaining sources untouched.
                if (slot.getItem().getCount() >= slot.getMaxStackSize(slot.getItem())) {
                    break; // full up
                }
                // Matching needs the same item and components, so a renamed or enchanted variant
                // in storage is never merged into a plain favorite.
                if (!ItemStack.isSameItemSameComponents(source.getItem(), slot.getItem())) {
                    continue;
                }
                SlotClicks.mergeInto(menu, source.index, slot.index);
            }
        }
    }

    /**
     * Returns true at the first matching stored stack below its slot limit. Otherwise empty slots
     * count only when includingEmpty is set and a matching stack was seen. With a full matching
     * stack plus an empty slot, MATCHING passes, but storage holding only empty slots fails.
     * REFILL fails in both cases.
     */
    private static boolean hasRoomFor(List<Slot> destination, ItemStack stack, boolean includingEmpty) {
        boolean sameSlotSeen = false;
        for (Slot slot : destination) {
            ItemStack storedStack = slot.getItem();
            if (storedStack.isEmpty()) {
                continue;
            }
            if (!ItemStack.isSameItemSameComponents(storedStack, stack)) {
                continue;
            }
            sameSlotSeen = true;
            if (storedStack.getCount() < slot.getMaxStackSize(storedStack)) {
                return true;
            }
        }
        return sameSlotSeen && includingEmpty && destination.stream().anyMatch(slot -> !slot.hasItem());
    }

    /**
     * A container storage slot: not the player's inventory, not a crafting grid, not a favorite,
     * and able to hold its current item.
     */
    private static boolean isStorageSlot(AbstractContainerMenu menu, Slot slot) {
        // A slot that refuses its own current item is excluded; an empty slot skips the mayPlace
        // test.
        Container container = slot.container;
        return !(container instanceof Inventory)
                && !(container instanceof CraftingContainer)
                && (slot.getItem().isEmpty() || slot.mayPlace(slot.getItem()))
                && !FavoriteSlots.isFavorite(menu, slot.index);
    }
}
