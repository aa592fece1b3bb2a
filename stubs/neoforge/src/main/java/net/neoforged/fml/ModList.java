// Stand-in for NeoForge: ModList, written from the callers in favoriteitems.
package net.neoforged.fml;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The loaded mods. A start fills LOADED_MOD_IDS (shared with FMLLoader's loading list). */
public class ModList {
    public static final Set<String> LOADED_MOD_IDS = ConcurrentHashMap.newKeySet();
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return LOADED_MOD_IDS.contains(modId);
    }
}
