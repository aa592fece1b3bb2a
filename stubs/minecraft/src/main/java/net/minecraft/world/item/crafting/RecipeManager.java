// Stand-in for Minecraft: RecipeManager, the server's recipes, reduced to the stand-in's two crafting recipes (vanilla reads them from data packs).
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class RecipeManager {
    private RecipeManager() {
    }

    /** What the grid crafts: one oak log alone makes 4 planks, two planks one above the other make 4 sticks; else nothing. */
    public static ItemStack craft(CraftingContainer grid) {
        int first = -1;
        int filled = 0;
        for (int i = 0; i < grid.getContainerSize(); i++) {
            if (grid.getItem(i).isEmpty()) continue;
            if (first < 0) first = i;
            filled++;
        }
        if (filled == 1 && grid.getItem(first).is(Items.OAK_LOG)) return new ItemStack(Items.OAK_PLANKS, 4);
        if (filled == 2 && grid.getItem(first).is(Items.OAK_PLANKS) && grid.getItem(first + grid.getWidth()).is(Items.OAK_PLANKS)) {
            return new ItemStack(Items.STICK, 4);
        }
        return ItemStack.EMPTY;
    }
}
