// Stand-in for NeoForge: ClientTickEvent, written from the callers in favoriteitems.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Fired on NeoForge.EVENT_BUS around each client tick. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    public static class Pre extends ClientTickEvent {
    }

    public static class Post extends ClientTickEvent {
    }
}
