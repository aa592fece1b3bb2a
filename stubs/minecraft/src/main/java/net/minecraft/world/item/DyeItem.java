// Stand-in for Minecraft: DyeItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.player.Player;

/** Colours a sheep's wool (the dye is used up); also dyes sign text. */
public class DyeItem extends Item implements SignApplicator {
    public DyeItem(Properties properties) {
        super(properties);
    }

    /** The colour, named like the item: red_dye is red. */
    public String getDyeColor() {
        return name.replace("_dye", "");
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof Sheep sheep) || !sheep.isAlive() || sheep.isSheared() || sheep.getColor().equals(getDyeColor())) {
            return InteractionResult.PASS;
        }
        sheep.setColor(getDyeColor());
        stack.shrink(1);
        return InteractionResult.SUCCESS;
    }
}
