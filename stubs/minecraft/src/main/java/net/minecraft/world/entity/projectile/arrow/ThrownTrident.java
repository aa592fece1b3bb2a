// Stand-in for Minecraft: ThrownTrident, written from the callers in favoriteitems.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A thrown trident; it carries the trident stack that is picked up again. */
public class ThrownTrident extends Projectile {
    private ItemStack pickupItem = ItemStack.EMPTY;

    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) {
        super(type, level);
    }

    public ThrownTrident(Level level, LivingEntity owner, ItemStack stack) {
        this(EntityType.TRIDENT, level);
        setOwner(owner);
        setPos(owner.getEyePosition());
        this.pickupItem = stack.copy();
    }

    public ItemStack getPickupItemStackOrigin() {
        return pickupItem;
    }

    public ItemStack getWeaponItem() {
        return pickupItem;
    }
}
