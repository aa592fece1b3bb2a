// Stand-in for Minecraft: FishingRodItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

/** Casts a hook, or reels the cast one in; reeling wears the rod by what the hook held. */
public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player.fishing != null) {
            int damage = player.fishing.retrieve();
            player.getItemInHand(hand).hurtAndBreak(damage, player, LivingEntity.getSlotForHand(hand));
        } else {
            FishingHook hook = new FishingHook(player, level);
            hook.setPos(player.getEyePosition().add(player.getLookAngle().scale(3.0)));
            level.addFreshEntity(hook);
        }
        return InteractionResult.SUCCESS;
    }
}
