// Stand-in for Minecraft: ClientLevel, written from the callers in favoriteitems.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * Only the game time advances here, while vanilla's ClientLevel tick also ticks the world border
 * and sky brightness.
 */
public class ClientLevel extends Level {
    private final List<Entity> entities = new ArrayList<>();

    public ClientLevel() {
        this(OVERWORLD);
    }

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    // Once per client tick: the game time goes on (vanilla's tickTime).
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        addEntity(entity);
        return true;
    }

    public void removeEntity(int id) {
        entities.removeIf(entity -> entity.getId() == id);
    }

    public Entity getEntity(int id) {
        for (Entity entity : entities) {
            if (entity.getId() == id) {
                return entity;
            }
        }
        return null;
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }
}
