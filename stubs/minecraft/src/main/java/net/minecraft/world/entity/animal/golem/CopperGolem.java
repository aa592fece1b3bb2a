// Stand-in for Minecraft: CopperGolem, written from the callers in favoriteitems.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class CopperGolem extends Mob {
    public CopperGolem(EntityType<? extends CopperGolem> type, Level level) {
        super(type, level);
    }

    /** An axe scrapes its oxidation or wax off (one point of wear). */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.is(ItemTags.AXES)) return super.mobInteract(player, hand);
        stack.hurtAndBreak(1, player, getSlotForHand(hand));
        return InteractionResult.SUCCESS;
    }
}
