// Stand-in for Sorted: SortedProtection, written from favoriteitems' mixins and reflection.
package com.sorted.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntFunction;

/** Other mods name a protection level per slot (null for none); Sorted's sorts and transfers read it. */
public final class SortedProtection {
    /** The slot keeps its stack in place: never emptied or given another item, only topped up. */
    public static final String TOP_UP = "TOP_UP";

    private static final Map<String, IntFunction<String>> INVENTORY = new LinkedHashMap<>();
    private static final Map<String, IntFunction<String>> ENDER_CHEST = new LinkedHashMap<>();

    private SortedProtection() {
    }

    /** Levels for player-inventory slots, asked with the inventory index (0-40). */
    public static void register(String owner, IntFunction<String> level) {
        INVENTORY.put(owner, level);
    }

    /** Levels for Ender Chest slots, asked with the chest slot (0-26). */
    public static void registerEnderChest(String owner, IntFunction<String> level) {
        ENDER_CHEST.put(owner, level);
    }

    public static String level(int inventorySlot) {
        return first(INVENTORY, inventorySlot);
    }

    public static String enderChestLevel(int enderSlot) {
        return first(ENDER_CHEST, enderSlot);
    }

    private static String first(Map<String, IntFunction<String>> levels, int slot) {
        for (IntFunction<String> level : levels.values()) {
            String answer = level.apply(slot);
            if (answer != null) return answer;
        }
        return null;
    }
}
