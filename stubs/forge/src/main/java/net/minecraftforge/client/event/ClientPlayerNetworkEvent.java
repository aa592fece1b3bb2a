// Stand-in for Forge: ClientPlayerNetworkEvent, written from the callers in favoriteitems.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Fired on MinecraftForge.EVENT_BUS when the client joins or leaves a world. */
public abstract class ClientPlayerNetworkEvent extends Event {
    protected ClientPlayerNetworkEvent() {
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
