// Stand-in for Minecraft: GrowingPlantHeadBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Tip of kelp, vines and the like; grows until its age reaches the maximum. */
public class GrowingPlantHeadBlock extends Block {
    public static final int MAX_AGE = 25;
    public static final IntegerProperty AGE = BlockStateProperties.AGE_25;

    public GrowingPlantHeadBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(AGE, 0));
    }

    public boolean isMaxAge(BlockState state) {
        return state.getValue(AGE) == MAX_AGE;
    }
}
