// Stand-in for Minecraft: ComposterBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Takes plant matter one item at a time; each item raises the level (the stand-in's chance is always 1). */
public class ComposterBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_COMPOSTER;

    public ComposterBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(LEVEL, 0));
    }

    /**
     * Only these five items count here; Minecraft's composter accepts many more, each with its own
     * chance.
     */
    private static boolean compostable(Item item) {
        return Set.of(Items.WHEAT, Items.WHEAT_SEEDS, Items.APPLE, Items.CARROT, Items.BREAD).contains(item);
    }

    @Override
    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        if (state.getValue(LEVEL) >= 7 || !compostable(stack.getItem())) return InteractionResult.PASS;
        level.setBlock(pos, state.setValue(LEVEL, state.getValue(LEVEL) + 1), 3);
        if (!player.hasInfiniteMaterials()) stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
