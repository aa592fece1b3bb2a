// Stand-in for Fabric Loader / Fabric API / Mod Menu: ClientModInitializer, written from the callers in favoriteitems.
package net.fabricmc.api;

/** A "client" entrypoint, run after every "main" one. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
