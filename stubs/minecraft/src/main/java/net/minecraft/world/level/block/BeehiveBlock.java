// Stand-in for Minecraft: BeehiveBlock, written from the callers in favoriteitems.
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

public class BeehiveBlock extends Block {
    public static final int MAX_HONEY_LEVELS = 5;
    public static final IntegerProperty HONEY_LEVEL = BlockStateProperties.LEVEL_HONEY;

    public BeehiveBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(HONEY_LEVEL, 0));
    }

    @Override
    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // A full hive gives up its honeycomb to shears, which wear by one.
        if (state.getValue(HONEY_LEVEL) < MAX_HONEY_LEVELS || !stack.is(Items.SHEARS)) return InteractionResult.PASS;
        level.setBlock(pos, state.setValue(HONEY_LEVEL, 0), 3);
        // The honeycomb goes straight into the inventory here, whereas Minecraft drops the three
        // combs as item entities at the hive.
        player.getInventory().add(new ItemStack(Items.HONEYCOMB, 3));
        stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        return InteractionResult.SUCCESS;
    }
}
