// Stand-in for Fabric Loader / Fabric API / Mod Menu: ModInitializer, written from the callers in favoriteitems.
package net.fabricmc.api;

/** A "main" entrypoint, run on both sides. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
