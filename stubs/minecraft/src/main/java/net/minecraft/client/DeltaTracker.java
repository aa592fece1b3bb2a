// Stand-in for Minecraft: DeltaTracker, written from the callers in favoriteitems.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = pauseAffected -> 1.0f;
    DeltaTracker ZERO = pauseAffected -> 0.0f;

    float getGameTimeDeltaPartialTick(boolean pauseAffected);
}
