// Stand-in for Minecraft: FlintAndSteelItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Lights a campfire or candle, or sets fire in front of the clicked face; each costs one point of wear. */
public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (CampfireBlock.canLight(state) || CandleBlock.canLight(state) || CandleCakeBlock.canLight(state)) {
            level.setBlock(pos, state.setValue(CampfireBlock.LIT, true), 11);
        } else {
            BlockPos firePos = pos.relative(context.getClickedFace());
            Player player = context.getPlayer();
            // Without a player this fails; Minecraft still places fire then, using the context's
            // horizontal facing.
            if (player == null || !BaseFireBlock.canBePlacedAt(level, firePos, player.getDirection())) return InteractionResult.FAIL;
            // This is always plain fire; Minecraft picks the state with BaseFireBlock.getState,
            // which gives soul fire on soul soil.
            level.setBlock(firePos, Blocks.FIRE.defaultBlockState(), 11);
        }
        if (context.getPlayer() != null) {
            context.getItemInHand().hurtAndBreak(1, context.getPlayer(), LivingEntity.getSlotForHand(context.getHand()));
        }
        return InteractionResult.SUCCESS;
    }
}
