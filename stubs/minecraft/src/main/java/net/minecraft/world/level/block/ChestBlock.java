// Stand-in for Minecraft: ChestBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A container block: using it opens its inventory. */
public class ChestBlock extends Block {
    private static final MenuProvider MENU = new MenuProvider() {
    };

    public ChestBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return MENU;
    }
}
