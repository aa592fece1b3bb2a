/*
 * Connects the shared FavoriteItemsClient hooks to Forge. It runs client setup and registers a
 * config screen factory. It adds key mappings on the mod bus. On the game bus it registers the
 * settings command, forwards login and logout, and calls the tick handler once per client tick.
 */
package torririx.favoriteitems.forge;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

import torririx.favoriteitems.FavoriteItemsClient;
import torririx.favoriteitems.config.ui.FavoriteItemsConfigScreen;

/** Forge-only client wiring, loaded only when the physical dist is the client. */
final class FavoriteItemsForgeClient {

    private FavoriteItemsForgeClient() {}

    static void init(IEventBus modBus) {
        FavoriteItemsClient.initClient();
        // In-game config screen.
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(
                        (minecraft, parent) -> new FavoriteItemsConfigScreen(parent)));
        modBus.addListener((RegisterKeyMappingsEvent event) -> FavoriteItemsClient.keyMappings().forEach(event::register));
        // Key mappings go on the mod bus that was passed in, while every listener below goes on
        // the global game event bus.
        IEventBus bus = MinecraftForge.EVENT_BUS;
        bus.addListener((RegisterClientCommandsEvent event) -> event.getDispatcher().register(FavoriteItemsClient.settingsCommand()));
        bus.addListener((ClientPlayerNetworkEvent.LoggingIn event) -> FavoriteItemsClient.onPlayerJoin());
        bus.addListener((ClientPlayerNetworkEvent.LoggingOut event) -> FavoriteItemsClient.onPlayerQuit());
        bus.addListener((TickEvent.ClientTickEvent event) -> {
            // Client tick events fire in both START and END phases, so checking for END makes
            // onClientTick run once per tick, after that tick's own work.
            if (event.phase == TickEvent.Phase.END) {
                FavoriteItemsClient.onClientTick(Minecraft.getInstance());
            }
        });
    }
}
