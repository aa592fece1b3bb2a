// Stand-in for Minecraft: SlotAccess, needed by storage items' click overrides (Item.overrideOtherStackedOnMe).
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;

public interface SlotAccess {
    ItemStack get();

    boolean set(ItemStack stack);
}
