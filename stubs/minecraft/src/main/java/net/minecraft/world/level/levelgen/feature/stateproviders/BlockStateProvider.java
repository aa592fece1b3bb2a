// Stand-in for Minecraft: BlockStateProvider, written from the callers in favoriteitems.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Gives a block state for a position; block transformers use it to say what a block becomes. */
public abstract class BlockStateProvider {
    public abstract BlockState getState(RandomSource random, BlockPos pos);

    /** The state for this position in the level, or null when the provider gives none there. */
    public BlockState getOptionalState(Level level, RandomSource random, BlockPos pos) {
        return getState(random, pos);
    }

    public static BlockStateProvider simple(Block block) {
        return simple(block.defaultBlockState());
    }

    public static BlockStateProvider simple(BlockState state) {
        return new BlockStateProvider() {
            @Override
            public BlockState getState(RandomSource random, BlockPos pos) {
                return state;
            }
        };
    }
}
