// Stand-in for Minecraft: BeehiveBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class BeehiveBlock extends Block {
    public static final int MAX_HONEY_LEVELS = 5;
    public static final IntegerProperty HONEY_LEVEL = BlockStateProperties.LEVEL_HONEY;

    public BeehiveBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(HONEY_LEVEL, 0));
    }
}
