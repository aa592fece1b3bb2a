// Stand-in for Minecraft: CandleCakeBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class CandleCakeBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public CandleCakeBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(LIT, false));
    }

    public static boolean canLight(BlockState state) {
        // Minecraft checks the candle cakes tag, not the class.
        return state.getBlock() instanceof CandleCakeBlock && !state.getValue(LIT);
    }
}
