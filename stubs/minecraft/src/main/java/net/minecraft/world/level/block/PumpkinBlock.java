// Stand-in for Minecraft: PumpkinBlock, written from the callers in favoriteitems.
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
import net.minecraft.world.phys.BlockHitResult;

public class PumpkinBlock extends Block {
    public PumpkinBlock(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Shears carve it; the carving wears them by one.
        if (!stack.is(Items.SHEARS)) return InteractionResult.PASS;
        // Always the default facing, with no sound or seeds, unlike Minecraft, which faces the
        // carving toward the hit side and drops seeds.
        level.setBlock(pos, Blocks.CARVED_PUMPKIN.defaultBlockState(), 11);
        stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        return InteractionResult.SUCCESS;
    }
}
