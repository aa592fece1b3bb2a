// Stand-in for Minecraft: GrowingPlantHeadBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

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

    @Override
    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Shears stop the growth: the tip jumps to its maximum age.
        if (isMaxAge(state) || !stack.is(Items.SHEARS)) return InteractionResult.PASS;
        level.setBlock(pos, state.setValue(AGE, MAX_AGE), 3);
        stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        return InteractionResult.SUCCESS;
    }
}
