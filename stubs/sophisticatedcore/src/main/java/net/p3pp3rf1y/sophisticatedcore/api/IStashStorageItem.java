// Stand-in for Sophisticated Core: IStashStorageItem, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedcore.api;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;

/** A storage item that takes stacks clicked onto it (or it onto them) with the secondary button. */
public interface IStashStorageItem {
    StashResult getItemStashable(HolderLookup.Provider registries, ItemStack storageStack, ItemStack stack);

    enum StashResult {
        MATCH_AND_SPACE, SPACE, NO_SPACE
    }
}
