// Stand-in for Minecraft: Armadillo, written from the callers in favoriteitems.
package net.minecraft.world.entity.animal.armadillo;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Armadillo extends Animal {
    public Armadillo(EntityType<? extends Armadillo> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(ItemTags.ARMADILLO_FOOD);
    }

    /** A brush takes a scute off an adult, wearing the brush by 16. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(Items.BRUSH) || isBaby()) return super.mobInteract(player, hand);
        stack.hurtAndBreak(16, player, getSlotForHand(hand));
        return InteractionResult.SUCCESS;
    }
}
