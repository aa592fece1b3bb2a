// Stand-in for Inventory Profiles Next: ContainerClicker, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.ContainerInput;

/** IPN's clicks on the player's open menu, sent as the game sends a player's (a Kotlin object). */
public final class ContainerClicker {
    public static final ContainerClicker INSTANCE = new ContainerClicker();

    private ContainerClicker() {
    }

    /** A left (0) or right (1) click on a menu slot; -999 is outside the window. */
    public void click(int menuSlot, int button) {
        send(menuSlot, button, ContainerInput.PICKUP);
    }

    public void shiftClick(int menuSlot) {
        send(menuSlot, 0, ContainerInput.QUICK_MOVE);
    }

    /** Swaps a menu slot with hotbar slot hotbarIndex (0-8) or the offhand (40), as a number key does. */
    public void swap(int menuSlot, int hotbarIndex) {
        send(menuSlot, hotbarIndex, ContainerInput.SWAP);
    }

    private void send(int menuSlot, int button, ContainerInput input) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.gameMode == null) return;
        minecraft.gameMode.handleContainerInput(minecraft.player.containerMenu.containerId, menuSlot, button, input,
                minecraft.player);
    }
}
