// Stand-in for Forge: IForgeShearable, written from the callers in favoriteitems.
package net.minecraftforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Implemented by entities that shears can act on. */
public interface IForgeShearable {
    default boolean isShearable(ItemStack item, Level level, BlockPos pos) {
        return true;
    }
}
