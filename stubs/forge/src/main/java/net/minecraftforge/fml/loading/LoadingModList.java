// Stand-in for Forge: LoadingModList, written from the callers in favoriteitems.
package net.minecraftforge.fml.loading;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.moddiscovery.ModFileInfo;

/** The mod files found while loading; backed by the same ids as ModList. */
public class LoadingModList {
    public ModFileInfo getModFileById(String modId) {
        return ModList.LOADED_MOD_IDS.contains(modId) ? new ModFileInfo(modId) : null;
    }
}
