// Stand-in for NeoForge: ClientPlayerNetworkEvent, written from the callers in favoriteitems.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Fired on NeoForge.EVENT_BUS when the client joins or leaves a world. */
public abstract class ClientPlayerNetworkEvent extends Event {
    protected ClientPlayerNetworkEvent() {
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
