// Stand-in for Nemo's Inventory Sorting: AbstractSingleClickButton, written from favoriteitems' mixins and reflection.
package com.nemonotfound.nemos.inventory.sorting.client.gui.components;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

/** A button over menu slots [startIndex, endIndex) that shift-clicks each slot it picks once. */
public abstract class AbstractSingleClickButton extends AbstractInventoryButton {
    protected AbstractSingleClickButton(int startIndex, int endIndex) {
        super(startIndex, endIndex);
    }

    protected abstract List<Integer> getItemSlotsToInteractWith(AbstractContainerMenu menu);

    public void onPress() {
        triggerClickForAllItems(getItemSlotsToInteractWith(Minecraft.getInstance().player.containerMenu));
    }

    protected void triggerClickForAllItems(List<Integer> slotIndices) {
        Minecraft minecraft = Minecraft.getInstance();
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        for (int index : slotIndices) {
            minecraft.gameMode.handleContainerInput(menu.containerId, index, 0, ContainerInput.QUICK_MOVE, minecraft.player);
        }
    }
}
