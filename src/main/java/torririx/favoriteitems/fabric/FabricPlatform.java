/*
 * Supplies the Fabric side of the platform services: mod presence and the config directory,
 * both asked of Fabric Loader. Fabric has no tool-action or shearing hooks, so those keep the
 * interface defaults ("no opinion") and the shared checks decide alone.
 */
package torririx.favoriteitems.fabric;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import torririx.favoriteitems.platform.Platform;

/** Fabric platform services, through {@link FabricLoader}. */
public final class FabricPlatform implements Platform {

	@Override
	public boolean isModLoaded(String modId) {
		return FabricLoader.getInstance().isModLoaded(modId);
	}

	@Override
	public Path configDir() {
		return FabricLoader.getInstance().getConfigDir();
	}
}
