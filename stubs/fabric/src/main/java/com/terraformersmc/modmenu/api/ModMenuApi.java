// Stand-in for Fabric Loader / Fabric API / Mod Menu: ModMenuApi, written from the callers in favoriteitems.
package com.terraformersmc.modmenu.api;

/** The "modmenu" entrypoint. */
public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
