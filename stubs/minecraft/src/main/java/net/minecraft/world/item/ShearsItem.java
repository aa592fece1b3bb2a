// Stand-in for Minecraft: ShearsItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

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
}
