// Stand-in for Minecraft: LevelResource, written from the callers in favoriteitems.
package net.minecraft.world.level.storage;

/** A place inside a world's save folder. */
public final class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "/" + id;
    }
}
