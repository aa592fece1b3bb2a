// Stand-in for Fabric Loader / Fabric API / Mod Menu: FabricLoader, written from the callers in favoriteitems.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The loader. A start fills LOADED_MOD_IDS; the game folder is the system property "minecraft.gameDir" or "run", as the game's. */
public interface FabricLoader {
    Set<String> LOADED_MOD_IDS = ConcurrentHashMap.newKeySet();

    static FabricLoader getInstance() {
        return new FabricLoader() {
        };
    }

    default boolean isModLoaded(String id) {
        return LOADED_MOD_IDS.contains(id);
    }

    default Path getGameDir() {
        return Paths.get(System.getProperty("minecraft.gameDir", "run")).toAbsolutePath().normalize();
    }

    default Path getConfigDir() {
        return getGameDir().resolve("config");
    }
}
