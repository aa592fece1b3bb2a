// Stand-in for Minecraft: CraftingTableBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A workstation: using it opens its crafting screen. */
public class CraftingTableBlock extends Block {
    private static final MenuProvider MENU = new MenuProvider() {
    };

    public CraftingTableBlock(Properties properties) {
        super(properties);
    }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        return MENU;
    }
}
