// Stand-in for Minecraft: HoneycombItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** Waxes copper; one honeycomb is used up. Also waxes signs. */
public class HoneycombItem extends Item implements SignApplicator {
    public HoneycombItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        if (!level.getBlockState(pos).is(Blocks.COPPER_BLOCK)) return InteractionResult.PASS;
        level.setBlock(pos, Blocks.WAXED_COPPER_BLOCK.defaultBlockState(), 11);
        context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
