// Stand-in for Sophisticated Backpacks: KeybindHandler, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedbackpacks.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;

/** The backpack's client keys; here the tool swap key. */
public final class KeybindHandler {
    private KeybindHandler() {
    }

    /** The tool swap key was pressed. */
    public static void onToolSwapKey() {
        sendToolSwapMessage();
    }

    /**
     * Asks the server to swap the held item for a tool (block targeted) or weapon (entity targeted) from a
     * backpack the player carries; the server's part is done here: the held item goes where the tool was.
     */
    private static void sendToolSwapMessage() {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.hitResult == null || minecraft.hitResult.getType() == HitResult.Type.MISS) return;
        DataComponentType<?> wanted = minecraft.hitResult.getType() == HitResult.Type.ENTITY
                ? DataComponents.WEAPON : DataComponents.TOOL;
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!(inventory.getItem(i).getItem() instanceof BackpackItem)) continue;
            SimpleContainer backpack = BackpackWrapper.fromStack(inventory.getItem(i)).getInventoryHandler();
            for (int slot = 0; slot < backpack.getContainerSize(); slot++) {
                ItemStack tool = backpack.getItem(slot);
                if (tool.has(wanted)) {
                    backpack.setItem(slot, inventory.getSelectedItem());
                    inventory.setItem(inventory.getSelectedSlot(), tool);
                    return;
                }
            }
        }
    }
}
