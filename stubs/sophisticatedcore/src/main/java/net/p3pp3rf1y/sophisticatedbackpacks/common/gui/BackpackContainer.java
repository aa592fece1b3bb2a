// Stand-in for Sophisticated Backpacks: BackpackContainer, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedbackpacks.common.gui;

import net.minecraft.world.entity.player.Player;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase;

/** The menu of an opened backpack. */
public class BackpackContainer extends StorageContainerMenuBase<BackpackWrapper> {
    public BackpackContainer(int containerId, Player player, BackpackWrapper wrapper) {
        super(containerId, player, wrapper);
    }
}
