// Stand-in for Minecraft: IntegratedServer, written from the callers in favoriteitems.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

public class IntegratedServer {
    private final Path worldDir;

    public IntegratedServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    public Path getWorldPath(LevelResource resource) {
        // Only LevelResource.ROOT is asked for: the save folder itself.
        return worldDir;
    }
}
