// Stand-in for Minecraft: CompoundTag, written from the callers in favoriteitems.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return 10;
    }

    public Tag put(String key, Tag value) {
        return tags.put(key, value);
    }

    public void putString(String key, String value) {
        put(key, StringTag.valueOf(value));
    }

    public void putInt(String key, int value) {
        put(key, IntTag.valueOf(value));
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    public Optional<String> getString(String key) {
        return tags.get(key) instanceof StringTag string ? Optional.of(string.value()) : Optional.empty();
    }

    public Optional<Integer> getInt(String key) {
        // Only an IntTag yields a number in this stub, while Minecraft's getInt also converts
        // other numeric tags, such as a byte or a long.
        return tags.get(key) instanceof IntTag number ? Optional.of(number.value()) : Optional.empty();
    }

    public Set<String> keySet() {
        return tags.keySet();
    }

    public int size() {
        return tags.size();
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.put(key, value.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof CompoundTag other && tags.equals(other.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            if (out.length() > 1) out.append(',');
            String key = entry.getKey();
            out.append(key.matches("[A-Za-z0-9._+-]+") ? key : StringTag.quoteAndEscape(key));
            out.append(':').append(entry.getValue());
        }
        return out.append('}').toString();
    }
}
