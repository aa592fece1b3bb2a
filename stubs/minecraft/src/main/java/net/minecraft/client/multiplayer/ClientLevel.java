// Stand-in for Minecraft: ClientLevel, written from the callers in favoriteitems.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<Entity> entities = new ArrayList<>();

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
