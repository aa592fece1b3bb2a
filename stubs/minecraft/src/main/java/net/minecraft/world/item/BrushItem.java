// Stand-in for Minecraft: BrushItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BrushableBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class BrushItem extends Item {
    public BrushItem(Properties properties) {
        super(properties);
    }

    /** Target of BrushItemAccessor's @Invoker. What the player looks at within reach. */
    public HitResult calculateHitResult(Player player) {
        return player.pick(player.blockInteractionRange(), 0.0F, false);
    }

    /** Starts brushing the block looked at; the brushing itself happens while the use is held. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        if (player != null && calculateHitResult(player).getType() == HitResult.Type.BLOCK) {
            player.startUsingItem(context.getHand());
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 200;
    }

    /** A stroke every 10 ticks; the tenth uncovers a brushable block (it turns to sand) and wears the brush by one. */
    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (!(entity instanceof Player player) || !(calculateHitResult(player) instanceof BlockHitResult hit)
                || hit.getType() != HitResult.Type.BLOCK) {
            entity.releaseUsingItem();
            return;
        }
        int ticks = getUseDuration(stack, entity) - remainingUseDuration + 1;
        if (ticks == 95 && level.getBlockState(hit.getBlockPos()).getBlock() instanceof BrushableBlock) {
            level.setBlock(hit.getBlockPos(), Blocks.SAND.defaultBlockState(), 3);
            stack.hurtAndBreak(1, entity, LivingEntity.getSlotForHand(entity.getUsedItemHand()));
        }
    }
}
