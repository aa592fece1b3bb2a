// Stand-in for Minecraft: Registry, written from the callers in favoriteitems.
package net.minecraft.core;

import java.util.Collection;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** Values by id, with the tags bound to them. */
public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    @Override
    ResourceKey<? extends Registry<T>> key();

    /** Id of the value, or null (the default key for a defaulted registry) when it is not registered. */
    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    T getValue(Identifier id);

    T getValue(ResourceKey<T> key);

    Optional<Holder.Reference<T>> get(Identifier id);

    boolean containsKey(Identifier id);

    boolean containsKey(ResourceKey<T> key);

    Set<Identifier> keySet();

    Holder<T> wrapAsHolder(T value);

    Stream<TagKey<T>> listTagIds();

    Stream<T> stream();

    int size();

    /** Stand-in for tag loading: makes the entries with these ids members of the tag. */
    void bindTag(TagKey<T> tag, Collection<Identifier> members);

    Holder.Reference<T> registerValue(ResourceKey<T> key, T value);

    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        return register(registry, ResourceKey.create(registry.key(), id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.registerValue(key, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        return registry.registerValue(ResourceKey.create(registry.key(), id), value);
    }
}
