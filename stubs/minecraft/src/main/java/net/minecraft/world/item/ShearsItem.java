// Stand-in for Minecraft: ShearsItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;
import net.neoforged.neoforge.common.ItemAbility;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction action) {
        return action.name().startsWith("shears_");
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility ability) {
        return ability.name().startsWith("shears_");
    }

    /** Shears wear on every block they break but fire, instant ones included. */
    @Override
    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        // Unlike vanilla, which wears shears only on the server, this stub also damages them on
        // the client.
        Tool tool = stack.get(DataComponents.TOOL);
        if (tool == null) return false;
        if (!state.is(BlockTags.FIRE) && tool.damagePerBlock() > 0) {
            stack.hurtAndBreak(tool.damagePerBlock(), miner, EquipmentSlot.MAINHAND);
        }
        return true;
    }
}
