// Stand-in for Minecraft: CrossbowItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.Level;

public class CrossbowItem extends ProjectileWeaponItem {
    private static final int CHARGE_DURATION = 25;

    public CrossbowItem(Properties properties) {
        super(properties);
    }

    @Override
    public Predicate<ItemStack> getAllSupportedProjectiles() {
        return ARROW_ONLY;
    }

    @Override
    public Predicate<ItemStack> getSupportedHeldProjectiles() {
        return ARROW_OR_FIREWORK;
    }

    public static boolean isCharged(ItemStack stack) {
        ChargedProjectiles charged = stack.get(DataComponents.CHARGED_PROJECTILES);
        return charged != null && !charged.isEmpty();
    }

    /** A charged crossbow shoots (wear 3 per rocket, 1 per arrow); an empty one starts charging. */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (isCharged(stack)) {
            int damage = stack.get(DataComponents.CHARGED_PROJECTILES).itemCopies()
                    .mapToInt(projectile -> projectile.is(Items.FIREWORK_ROCKET) ? 3 : 1).sum();
            // Nothing is fired, unlike Minecraft, which launches the loaded projectiles; here the
            // charge is only cleared and the crossbow worn.
            stack.set(DataComponents.CHARGED_PROJECTILES, ChargedProjectiles.EMPTY);
            stack.hurtAndBreak(damage, player, LivingEntity.getSlotForHand(hand));
            return InteractionResult.CONSUME;
        }
        if (player.getProjectile(stack).isEmpty()) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // The charge time is fixed; Minecraft shortens it with Quick Charge.
        return CHARGE_DURATION + 3;
    }

    @Override
    public boolean useOnRelease(ItemStack stack) {
        return true;
    }

    /** Let go after a full charge: one projectile is loaded (used up, not in creative). */
    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (getUseDuration(stack, entity) - timeLeft < CHARGE_DURATION || isCharged(stack)
                || !(entity instanceof Player player)) return false;
        ItemStack ammo = player.getProjectile(stack);
        if (ammo.isEmpty()) return false;
        ItemStack loaded = player.hasInfiniteMaterials() ? ammo.copyWithCount(1) : ammo.split(1);
        // Only one projectile is loaded; Minecraft's Multishot loads three.
        stack.set(DataComponents.CHARGED_PROJECTILES, new ChargedProjectiles(List.of(loaded)));
        return true;
    }
}
