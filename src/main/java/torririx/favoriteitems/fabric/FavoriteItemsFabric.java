/*
 * Fabric common entry point: it registers every sound in FavoriteItemsSounds.ALL with the
 * sound-event registry, then runs the shared FavoriteItems.init.
 */
package torririx.favoriteitems.fabric;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.sound.FavoriteItemsSounds;

public final class FavoriteItemsFabric implements ModInitializer {
	@SuppressWarnings("deprecation")
	@Override
	public void onInitialize() {
		// Each sound is keyed by its own location(), and registration finishes before init runs.
		FavoriteItemsSounds.ALL.forEach(sound -> Registry.register(BuiltInRegistries.SOUND_EVENT, sound.location(), sound));
		FavoriteItems.init();
	}
}
