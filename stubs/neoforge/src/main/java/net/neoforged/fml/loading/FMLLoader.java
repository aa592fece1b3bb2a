// Stand-in for NeoForge: FMLLoader, written from the callers in favoriteitems.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLLoader {
    private static final FMLLoader CURRENT = new FMLLoader();
    private final LoadingModList loadingModList = new LoadingModList();

    public static FMLLoader getCurrent() {
        return CURRENT;
    }

    public LoadingModList getLoadingModList() {
        return loadingModList;
    }

    public Dist getDist() {
        return Dist.CLIENT;
    }
}
