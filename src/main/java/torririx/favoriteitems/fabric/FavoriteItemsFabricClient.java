/*
 * Fabric client entry point that connects the shared FavoriteItemsClient logic to Fabric's client
 * hooks: it initializes first, registers key mappings and the settings command, then forwards
 * join, disconnect and end-of-tick events to the matching handlers.
 */
package torririx.favoriteitems.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

import torririx.favoriteitems.FavoriteItemsClient;

public final class FavoriteItemsFabricClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		// Runs before keyMappings() is read, so the mappings exist when they are registered.
		FavoriteItemsClient.initClient();

		FavoriteItemsClient.keyMappings().forEach(KeyMappingHelper::registerKeyMapping);

		ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(FavoriteItemsClient.settingsCommand()));

		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> FavoriteItemsClient.onPlayerJoin());
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> FavoriteItemsClient.onPlayerQuit());
		ClientTickEvents.END_CLIENT_TICK.register(FavoriteItemsClient::onClientTick);
	}
}
