// Stand-in for NeoForge: RegisterEvent, written from the callers in favoriteitems.
package net.neoforged.neoforge.registries;

import java.util.function.Consumer;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Fired on the mod bus once per registry; listeners add entries for the registry it names. */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    public Registry<?> getRegistry() {
        return registry;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> registryKey, Consumer<RegisterHelper<T>> consumer) {
        if (!this.registryKey.equals(registryKey)) return;
        Registry<T> target = (Registry<T>) registry;
        consumer.accept((name, value) -> Registry.register(target, name, value));
    }

    @FunctionalInterface
    public interface RegisterHelper<T> {
        /**
         * Only the form that takes a name is here, whereas NeoForge's helper also has a register
         * that takes a ResourceKey.
         */
        void register(Identifier name, T value);
    }
}
