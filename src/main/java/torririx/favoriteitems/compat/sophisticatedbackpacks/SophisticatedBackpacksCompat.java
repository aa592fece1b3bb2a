/*
 * Client-side guards that Sophisticated Backpacks' pick and tool swap actions consult before they
 * run; each returns whether the action should be cancelled. Both let the action through when
 * favorite protection is suspended or there is no local player. When they cancel, they report the
 * kept favorite on the action bar.
 */
package torririx.favoriteitems.compat.sophisticatedbackpacks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.phys.HitResult;

import torririx.favoriteitems.util.ActionBarMessages;
import torririx.favoriteitems.util.FavoriteSlots;

/**
 * Keeps favorite hotbar items from being replaced by Sophisticated Backpacks' pick and
 * tool swap actions.
 */
public final class SophisticatedBackpacksCompat {
    private SophisticatedBackpacksCompat() {
    }

    /**
     * When the backpack pick would land on a favorite hotbar slot, selects another
     * non-favorite hotbar slot whose pick target is not a favorite and lets the pick go
     * on. Returns {@code true} when no such slot exists, so the caller cancels the pick.
     */
    public static boolean cancelsBackpackPick() {
        if (FavoriteSlots.isSuspended()) {
            return false;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return false;
        }
        Inventory inventory = player.getInventory();
        if (!pickTargetsFavorite(inventory)) {
            return false;
        }
        // The pick target depends on the selected slot, so the loop changes the selection and asks
        // again. The starting slot is remembered so it can be restored when every candidate fails.
        int original = inventory.getSelectedSlot();
        for (int offset = 1; offset < FavoriteSlots.HOTBAR_SIZE; offset++) {
            // Wraps around the nine hotbar slots and skips the current one; with original 7 the
            // order is 8, 0, 1, and so on up to 6.
            int candidate = (original + offset) % FavoriteSlots.HOTBAR_SIZE;
            if (FavoriteSlots.isFavorite(candidate, inventory.getItem(candidate))) {
                continue;
            }
            select(inventory, candidate);
            // The selection changes only locally until a candidate works, so the server hears only
            // about the final slot.
            if (!pickTargetsFavorite(inventory)) {
                // tell the server about the newly selected hotbar slot
                player.connection.send(new ServerboundSetCarriedItemPacket(candidate));
                return false;
            }
        }
        // Restores the starting slot, so a cancelled pick leaves the selection as it was.
        select(inventory, original);
        ActionBarMessages.favoriteKept();
        return true;
    }

    /**
     * True when something is targeted and the selected hotbar slot holds a favorite, so
     * the tool swap is cancelled.
     */
    public static boolean cancelsToolSwap() {
        if (FavoriteSlots.isSuspended()) {
            return false;
        }
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // only cancel while a block or entity is targeted
        if (player == null || minecraft.hitResult == null || minecraft.hitResult.getType() == HitResult.Type.MISS) {
            return false;
        }
        Inventory inventory = player.getInventory();
        int selected = inventory.getSelectedSlot();
        if (!FavoriteSlots.isFavorite(selected, inventory.getItem(selected))) {
            return false;
        }
        ActionBarMessages.favoriteKept();
        return true;
    }

    private static boolean pickTargetsFavorite(Inventory inventory) {
        int target = inventory.getSuitableHotbarSlot();
        // A negative slot means no hotbar slot is offered, which counts as not targeting a
        // favorite.
        return target >= 0 && FavoriteSlots.isFavorite(target, inventory.getItem(target));
    }

    private static void select(Inventory inventory, int slot) {
        inventory.setSelectedSlot(slot);
    }
}
