// Stand-in for Minecraft: BowItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import java.util.function.Predicate;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class BowItem extends ProjectileWeaponItem {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public Predicate<ItemStack> getAllSupportedProjectiles() {
        return ARROW_ONLY;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player.getProjectile(player.getItemInHand(hand)).isEmpty()) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    /** Shoots once drawn a little (vanilla's power 0.1, 3 ticks): one arrow is used (not in creative) and the bow takes 1 damage. */
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        float drawn = (getUseDuration(stack, entity) - timeLeft) / 20.0F;
        if (!(entity instanceof Player player) || (drawn * drawn + drawn * 2.0F) / 3.0F < 0.1F) return false;
        ItemStack ammo = player.getProjectile(stack);
        if (ammo.isEmpty()) return false;
        // No arrow is spawned, unlike Minecraft's bow; only the ammo count and the wear change.
        // The wear always goes to the main-hand slot, even when the bow is drawn in the off hand.
        if (!player.hasInfiniteMaterials()) ammo.shrink(1);
        stack.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        return true;
    }
}
