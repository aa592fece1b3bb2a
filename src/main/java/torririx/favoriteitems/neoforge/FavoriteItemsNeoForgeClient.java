/*
 * Wires the client side for NeoForge. It runs the client initialisation and exposes the config
 * screen. Key mappings are registered on the mod bus, while command registration, login, logout
 * and post-tick events on the game bus are forwarded to FavoriteItemsClient.
 */
package torririx.favoriteitems.neoforge;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import torririx.favoriteitems.FavoriteItemsClient;
import torririx.favoriteitems.config.ui.FavoriteItemsConfigScreen;

/** Client-only wiring for NeoForge. */
final class FavoriteItemsNeoForgeClient {

    /**
     * Static helper only; it is never instantiated.
     */
    private FavoriteItemsNeoForgeClient() {
    }

    /**
     * Called only from the entry point on a client distribution. initClient runs before any
     * listener added below can fire.
     */
    static void init(final IEventBus modBus, final ModContainer container) {
        FavoriteItemsClient.initClient();

        // Config screen via the extension point.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (modContainer, parent) -> new FavoriteItemsConfigScreen(parent));

        // Bindings on the mod bus; commands/ticks on the game bus via the client event hooks.
        modBus.addListener(RegisterKeyMappingsEvent.class,
                event -> FavoriteItemsClient.keyMappings().forEach(event::register));

        // Gameplay events fire on the global NeoForge bus, not on the mod bus passed in.
        final IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener(RegisterClientCommandsEvent.class,
                event -> event.getDispatcher().register(FavoriteItemsClient.settingsCommand()));
        bus.addListener(ClientPlayerNetworkEvent.LoggingIn.class, event -> FavoriteItemsClient.onPlayerJoin());
        bus.addListener(ClientPlayerNetworkEvent.LoggingOut.class, event -> FavoriteItemsClient.onPlayerQuit());
        // Post fires after each client tick, and the client instance is fetched again on every
        // call.
        bus.addListener(ClientTickEvent.Post.class,
                event -> FavoriteItemsClient.onClientTick(Minecraft.getInstance()));
    }
}
