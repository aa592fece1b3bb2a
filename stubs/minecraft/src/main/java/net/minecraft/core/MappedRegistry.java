// Stand-in for Minecraft: MappedRegistry, written from the callers in favoriteitems.
package net.minecraft.core;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A registry kept in maps: one reference per id, bound to its value when registered. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Set<TagKey<T>> tags = new LinkedHashSet<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    private Holder.Reference<T> reference(Identifier id) {
        return byId.computeIfAbsent(id, i -> new Holder.Reference<>(ResourceKey.create(key, i)));
    }

    /**
     * Minecraft's MappedRegistry throws IllegalStateException on a duplicate key or value, or once
     * frozen. This stub has no freeze and rebinds the existing reference instead, dropping the old
     * value's reverse entry.
     */
    @Override
    public Holder.Reference<T> registerValue(ResourceKey<T> entryKey, T value) {
        Holder.Reference<T> ref = reference(entryKey.identifier());
        if (ref.value() != null) byValue.remove(ref.value());
        ref.bindValue(value);
        byValue.put(value, ref);
        return ref;
    }

    @Override
    public void bindTag(TagKey<T> tag, Collection<Identifier> members) {
        tags.add(tag);
        for (Identifier id : members) reference(id).bindTag(tag);
    }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        return ref == null ? null : ref.value();
    }

    @Override
    public T getValue(ResourceKey<T> entryKey) {
        return entryKey == null ? null : getValue(entryKey.identifier());
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(byId.get(id)).filter(Holder.Reference::isBound);
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entryKey) {
        return get(entryKey.identifier());
    }

    /**
     * Data-driven registries are not loaded by the stand-in, so a key asked for that has no value
     * yet gets its (unbound) reference, which a later registration binds; holders stay comparable.
     */
    @Override
    public Holder.Reference<T> getOrThrow(ResourceKey<T> entryKey) {
        return reference(entryKey.identifier());
    }

    @Override
    public Stream<Holder.Reference<T>> listElements() {
        return byId.values().stream().filter(Holder.Reference::isBound);
    }

    @Override
    public boolean containsKey(Identifier id) {
        return get(id).isPresent();
    }

    @Override
    public boolean containsKey(ResourceKey<T> entryKey) {
        return containsKey(entryKey.identifier());
    }

    @Override
    public Set<Identifier> keySet() {
        return listElements().map(ref -> ref.key().identifier()).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    @Override
    public Stream<TagKey<T>> listTagIds() {
        return tags.stream();
    }

    @Override
    public Stream<T> stream() {
        return listElements().map(Holder.Reference::value);
    }

    @Override
    public int size() {
        return byValue.size();
    }

    @Override
    public Iterator<T> iterator() {
        return stream().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.identifier() + "]";
    }
}
