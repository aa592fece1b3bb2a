// Stand-in for Fabric Loader / Fabric API / Mod Menu: KeyMappingHelper, written from the callers in favoriteitems.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    /** The mappings registered so far, for the start to add to the game's options. */
    public static final List<KeyMapping> REGISTERED = new CopyOnWriteArrayList<>();

    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        REGISTERED.add(keyMapping);
        return keyMapping;
    }
}
