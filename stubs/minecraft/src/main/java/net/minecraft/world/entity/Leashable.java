// Stand-in for Minecraft: Leashable, written from the callers in favoriteitems.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;

/** An entity that can be tied to another with a lead. */
public interface Leashable {
    Entity getLeashHolder();

    void setLeashedTo(Entity holder);

    default boolean isLeashed() {
        return getLeashHolder() != null;
    }

    default void dropLeash() {
        setLeashedTo(null);
    }

    /** The leashables in the entity's level that are tied to it. */
    static List<Leashable> leashableLeashedTo(Entity entity) {
        List<Leashable> leashed = new ArrayList<>();
        if (entity.level() instanceof ClientLevel level) {
            for (Entity other : level.entitiesForRendering()) {
                if (other instanceof Leashable leashable && leashable.getLeashHolder() == entity) leashed.add(leashable);
            }
        }
        return leashed;
    }
}
