// Stand-in for NeoForge: ModFileInfo, written from the callers in favoriteitems.
package net.neoforged.fml.loading.moddiscovery;

public class ModFileInfo {
    private final String modId;

    public ModFileInfo(String modId) {
        this.modId = modId;
    }

    public String modId() {
        return modId;
    }
}
