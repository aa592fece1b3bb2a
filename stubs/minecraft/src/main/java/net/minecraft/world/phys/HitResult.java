// Stand-in for Minecraft: HitResult, written from the callers in favoriteitems.
package net.minecraft.world.phys;

/** What the player is looking at. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }

    public abstract Type getType();

    public Vec3 getLocation() {
        return location;
    }

    public enum Type {
        MISS,
        BLOCK,
        ENTITY
    }
}
