// Stand-in for Forge: BusBuilder, written from the callers in favoriteitems.
package net.minecraftforge.eventbus.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

/** Builds the plain dispatching bus that Forge's stand-ins use. */
public final class BusBuilder {
    private BusBuilder() {
    }

    public static BusBuilder builder() {
        return new BusBuilder();
    }

    public IEventBus build() {
        return new SimpleBus();
    }

    private static final class SimpleBus implements IEventBus {
        private record Listener(Class<?> type, Consumer<Object> consumer) {
        }

        private final List<Listener> listeners = new CopyOnWriteArrayList<>();

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Event> void addListener(Consumer<T> consumer) {
            // As Forge does: the event type is the lambda's (or method reference's) parameter type.
            Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
            if (type == TypeResolver.Unknown.class) throw new IllegalArgumentException("Cannot resolve the event type of " + consumer);
            addListener((Class<T>) type, consumer);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) {
            listeners.add(new Listener(eventType, (Consumer<Object>) (Consumer<?>) consumer));
        }

        /**
         * Unlike Forge's bus, this keeps calling listeners after one cancels the event, where
         * Forge skips those not registered to receive canceled events, and it has no priorities,
         * only registration order.
         */
        @Override
        public boolean post(Event event) {
            for (Listener listener : listeners) {
                if (listener.type().isInstance(event)) listener.consumer().accept(event);
            }
            return event.isCanceled();
        }
    }
}
