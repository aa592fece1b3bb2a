/*
 * Mod Menu hook: the constructor reference acts as the factory, so each request builds a new
 * FavoriteItemsConfigScreen from the parent screen.
 */
package torririx.favoriteitems.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import torririx.favoriteitems.config.ui.FavoriteItemsConfigScreen;

public final class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return FavoriteItemsConfigScreen::new;
	}
}
