// Stand-in for Minecraft: CropBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Wheat and the like: grows through ages 0 to 7; bone meal speeds it up. */
public class CropBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(AGE, 0));
    }

    public boolean isMaxAge(BlockState state) {
        return state.getValue(AGE) >= 7;
    }

    /** Bone meal: two to five ages at once in vanilla; the stand-in grows by three. */
    public BlockState grown(BlockState state) {
        return state.setValue(AGE, Math.min(7, state.getValue(AGE) + 3));
    }
}
