// Stand-in for Minecraft: BaseFireBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

public class BaseFireBlock extends Block {
    public BaseFireBlock(Properties properties) {
        super(properties);
    }

    /** Fire goes into an empty space that has a block under it to burn on. */
    public static boolean canBePlacedAt(Level level, BlockPos pos, Direction direction) {
        return level.getBlockState(pos).isAir() && !level.getBlockState(pos.below()).isAir();
    }
}
