// Stand-in for Minecraft: FoodOnAStickItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ItemSteerable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Steers and boosts the ridden mount; each boost wears the stick by its consume damage. */
public class FoodOnAStickItem extends Item {
    private final int consumeItemDamage;

    public FoodOnAStickItem(int consumeItemDamage, Properties properties) {
        super(properties);
        this.consumeItemDamage = consumeItemDamage;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        Entity vehicle = player.getControlledVehicle();
        if (!player.isPassenger() || !(vehicle instanceof ItemSteerable steerable) || !steerable.boost()) {
            return InteractionResult.PASS;
        }
        player.getItemInHand(hand).hurtAndBreak(consumeItemDamage, player, LivingEntity.getSlotForHand(hand));
        return InteractionResult.SUCCESS;
    }
}
