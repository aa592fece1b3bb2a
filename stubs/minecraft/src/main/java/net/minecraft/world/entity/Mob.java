// Stand-in for Minecraft: Mob, written from the callers in favoriteitems.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A living entity with AI; can be leashed. */
public abstract class Mob extends LivingEntity implements Leashable {
    private Entity leashHolder;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public Entity getLeashHolder() {
        return leashHolder;
    }

    @Override
    public void setLeashedTo(Entity holder) {
        this.leashHolder = holder;
    }
}
