// Stand-in for Minecraft: FishingHook, written from the callers in favoriteitems.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The bobber of a cast fishing rod. */
public class FishingHook extends Projectile {
    private Entity hookedIn;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }

    public FishingHook(Player player, Level level) {
        this(EntityType.FISHING_BOBBER, level);
        setOwner(player);
        player.fishing = this;
    }

    public Entity getHookedIn() {
        return hookedIn;
    }

    public void setHookedIn(Entity hookedIn) {
        this.hookedIn = hookedIn;
    }

    /** Reeled in: the wear it costs the rod (3 for a hooked item, 5 for another entity, 2 on the ground). */
    public int retrieve() {
        int damage = hookedIn == null ? 0 : hookedIn instanceof ItemEntity ? 3 : 5;
        if (onGround()) damage = 2;
        discard();
        if (getPlayerOwner() != null) getPlayerOwner().fishing = null;
        return damage;
    }

    public Player getPlayerOwner() {
        return getOwner() instanceof Player player ? player : null;
    }
}
