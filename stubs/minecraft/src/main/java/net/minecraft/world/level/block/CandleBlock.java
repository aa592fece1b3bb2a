// Stand-in for Minecraft: CandleBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CandleBlock extends Block {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;
    public static final IntegerProperty CANDLES = BlockStateProperties.CANDLES;

    public CandleBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(CANDLES, 1).setValue(LIT, false).setValue(WATERLOGGED, false));
    }

    /**
     * Candles are matched by class here; Minecraft checks the candles block tag instead.
     */
    public static boolean canLight(BlockState state) {
        return state.getBlock() instanceof CandleBlock && !state.getValue(LIT) && !state.getValue(WATERLOGGED);
    }
}
