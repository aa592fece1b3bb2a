// Stand-in for Forge: FMLLoader, written from the callers in favoriteitems.
package net.minecraftforge.fml.loading;

public class FMLLoader {
    private static final LoadingModList LOADING_MOD_LIST = new LoadingModList();

    public static LoadingModList getLoadingModList() {
        return LOADING_MOD_LIST;
    }
}
