// Stand-in for Minecraft: BoneMealItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Grows a crop that is not fully grown; one bone meal is used up. */
public class BoneMealItem extends Item {
    public BoneMealItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof CropBlock crop) || crop.isMaxAge(state)) return InteractionResult.PASS;
        level.setBlock(pos, crop.grown(state), 3);
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
