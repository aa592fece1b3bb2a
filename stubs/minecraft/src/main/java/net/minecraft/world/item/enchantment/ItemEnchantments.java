// Stand-in for Minecraft: ItemEnchantments, written from the callers in favoriteitems.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> enchantments;

    /**
     * Any level is accepted here, while vanilla rejects enchantment levels outside 0 to 255.
     */
    public ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments) {
        this.enchantments = new LinkedHashMap<>(enchantments);
    }

    public int getLevel(Holder<Enchantment> enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public boolean isEmpty() {
        return enchantments.isEmpty();
    }

    public int size() {
        return enchantments.size();
    }

    /** Vanilla hands out fastutil Object2IntMap entries; this keeps their getKey/getIntValue shape. */
    public Set<Entry> entrySet() {
        Set<Entry> out = new LinkedHashSet<>();
        enchantments.forEach((key, level) -> out.add(new Entry(key, level)));
        return out;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemEnchantments other && enchantments.equals(other.enchantments);
    }

    @Override
    public int hashCode() {
        return enchantments.hashCode();
    }

    public record Entry(Holder<Enchantment> getKey, int getIntValue) {
    }
}
