// Stand-in for Forge: IEventBus, written from the callers in favoriteitems.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Adds a listener for the event type named by the consumer's parameter. */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer);

    /** Calls every listener whose event type the event is an instance of; true if it ended canceled. */
    boolean post(Event event);
}
