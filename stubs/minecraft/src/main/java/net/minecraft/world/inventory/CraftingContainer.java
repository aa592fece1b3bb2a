// Stand-in for Minecraft: CraftingContainer, written from the callers in favoriteitems.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
    int getWidth();

    int getHeight();
}
