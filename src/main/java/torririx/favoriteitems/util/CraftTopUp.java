/*
 * Repeats a craft straight into favorited inventory slots. It first sums the free space of
 * favorite slots already holding the product, caps that by the grid's smallest stack, then clicks
 * the result slot in batches and deposits each cursor load into those favorites. Everything
 * happens through simulated slot clicks on the client menu, so the cursor must start empty.
 */
package torririx.favoriteitems.util;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class CraftTopUp {
    private CraftTopUp() {
    }

    /**
     * Crafts as often as the favorite inventory slots holding the product have room
     * and the grid allows, picking each craft up with the cursor and placing it into
     * those favorites. Returns whether the click was handled.
     */
    public static boolean run(AbstractContainerMenu menu, Slot result) {
        Minecraft minecraft = Minecraft.getInstance();
        // An empty cursor is required because each craft is picked up by clicking the result slot;
        // a client player and game mode are needed to send those clicks.
        if (minecraft.gameMode == null || minecraft.player == null || !menu.getCarried().isEmpty() || !result.hasItem()) {
            return false;
        }

        ItemStack product = result.getItem().copy();
        int productCount = product.getCount();
        int maxSize = product.getMaxStackSize();
        if (maxSize <= 1) return false;

        List<Slot> favorites = new ArrayList<>();
        int room = 0;
        for (Slot slot : menu.slots) {
            int playerIndex = FavoriteSlots.playerInventoryIndex(slot);
            // Only player inventory indices 0 to 35 that are favorited are considered as
            // destinations.
            if (playerIndex < 0 || playerIndex >= FavoriteSlots.ARMOR_START_INDEX || !FavoriteSlots.isFavorite(playerIndex)) continue;

            ItemStack stack = slot.getItem();
            int slotRoom = slot.getMaxStackSize(stack) - stack.getCount();
            if (slotRoom > 0 && ItemStack.isSameItemSameComponents(stack, product)) {
                favorites.add(slot);
                room += slotRoom;
            }
        }

        // Example: product count 4 with favorites holding 10 and 6 free gives room 16, so 16 / 4 =
        // 4 crafts, lowered to 3 if the smallest grid stack holds 3.
        int craftsLeft = Math.min(room / productCount, craftableTimes(menu));
        if (craftsLeft <= 0) return false;

        while (craftsLeft > 0) {
            // A batch is as many crafts as one carried stack can hold, with a minimum of 1. For
            // example, max stack 64 and 4 per craft allow 16 clicks before depositing.
            int batch = Math.min(craftsLeft, Math.max(1, maxSize / productCount));
            int done = 0;
            for (int i = 0; i < batch; i++) {
                if (!result.hasItem()) {
                    // Show the product in the emptied result slot before clicking it again.
                    result.set(product.copy());
                }
                int before = menu.getCarried().getCount();
                SlotClicks.click(menu, result.index, 0);
                // If the carried count did not grow, the click crafted nothing, so the batch ends
                // early.
                if (menu.getCarried().getCount() <= before) break;
                done++;
            }
            // When a round crafts nothing the loop stops, but the click is still reported as
            // handled.
            if (done == 0) return true;
            craftsLeft -= done;

            // Put the carried crafts into the favorites that still have room.
            for (Slot slot : favorites) {
                if (menu.getCarried().isEmpty()) break;
                ItemStack stack = slot.getItem();
                if (stack.getCount() < slot.getMaxStackSize(stack) && ItemStack.isSameItemSameComponents(stack, menu.getCarried())) {
                    // Left-clicking a matching slot while carrying the product merges as much of
                    // the cursor into it as fits.
                    SlotClicks.click(menu, slot.index, 0);
                }
            }
        }

        return true;
    }

    /**
     * The smallest stack count in the crafting grid, or 0 for an empty grid. Items
     * are not matched to the recipe, so this is only an upper bound.
     */
    private static int craftableTimes(AbstractContainerMenu menu) {
        int min = Integer.MAX_VALUE;
        boolean seen = false;
        for (Slot slot : menu.slots) {
            if (slot.container instanceof CraftingContainer && slot.hasItem()) {
                min = Math.min(min, slot.getItem().getCount());
                seen = true;
            }
        }
        return seen ? min : 0;
    }
}
