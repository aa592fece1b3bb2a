// Stand-in for Sophisticated Core: StorageScreenBase, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedcore.client.gui;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase;

/** A storage's screen; its transfer and sort buttons call the menu's methods of those names. */
public class StorageScreenBase<S extends StorageContainerMenuBase<?>> extends AbstractContainerScreen<S> {
    public StorageScreenBase(S menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        imageHeight = 114 + (menu.getNumberOfStorageInventorySlots() + 8) / 9 * 18;
    }
}
