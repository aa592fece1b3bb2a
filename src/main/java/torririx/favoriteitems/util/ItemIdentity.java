/*
 * Turns a stack's custom name, enchantments and stored enchantments into a 16-digit hex key, so
 * stacks that differ only in damage, count or other components share a key. key builds a labelled
 * canonical string from the sorted entries that levels produces, then hashes its characters with
 * 64-bit FNV-1a.
 */
package torririx.favoriteitems.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * A stable identity key for an item, built from its custom name, enchantments and stored
 * enchantments rather than its damage.
 */
public final class ItemIdentity {

    /** FNV-1a constants - fixed, so a key is stable across sessions, unlike a managed identity hash. */
    private static final long FNV_OFFSET = 0xCBF29CE484222325L;

    private static final long FNV_PRIME = 0x100000001B3L;

    private ItemIdentity() {}

    /** A 64-bit FNV-1a hash of the name and sorted enchantment lists, as 16 hex digits. */
    public static String key(ItemStack stack) {
        // The n=, e= and s= labels keep the fields apart, so the same enchantment held directly or
        // stored produces different strings.
        String canonical = "n=" + customName(stack)
                + ";e=" + join(enchantments(stack))
                + ";s=" + join(storedEnchantments(stack));
        long hash = FNV_OFFSET;
        for (int i = 0; i < canonical.length(); i++) {
            // Hashes UTF-16 chars, not bytes; the multiply wraps modulo 2^64, as Java long
            // arithmetic does.
            hash ^= canonical.charAt(i);
            hash *= FNV_PRIME;
        }
        // %016x zero-pads and prints a negative hash as its unsigned two's-complement hex.
        return String.format(Locale.ROOT, "%016x", hash);
    }

    private static String join(List<String> parts) {
        // Sorts in place by natural order, so the key does not depend on the component's iteration
        // order.
        parts.sort(null);
        return String.join(",", parts);
    }

    private static String customName(ItemStack stack) {
        Component name = stack.get(DataComponents.CUSTOM_NAME);
        return name == null ? "" : name.getString();
    }

    /** {@code "<enchant> <level>"} for an enchanted book's stored enchantments. */
    private static List<String> storedEnchantments(ItemStack stack) {
        return levels(stack.get(DataComponents.STORED_ENCHANTMENTS));
    }

    private static List<String> levels(ItemEnchantments enchantments) {
        var out = new ArrayList<String>();
        // A missing component gives an empty list, so an unenchanted stack contributes "e=" with
        // nothing after it.
        if (enchantments == null) {
            return out;
        }
        for (var entry : enchantments.entrySet()) {
            Holder<Enchantment> enchantment = entry.getKey();
            out.add(enchantment.getRegisteredName() + " " + entry.getIntValue());
        }
        return out;
    }

    /** {@code "<enchant> <level>"} for each of the stack's enchantments, in no particular order. */
    private static List<String> enchantments(ItemStack stack) {
        return levels(stack.get(DataComponents.ENCHANTMENTS));
    }
}
