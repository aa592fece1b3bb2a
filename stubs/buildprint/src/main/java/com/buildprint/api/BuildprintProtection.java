// Stand-in for BuildPrint: BuildprintProtection, written from favoriteitems' mixins and reflection.
package com.buildprint.api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.IntFunction;

/** Other mods name a level per player-inventory slot (0-35, null for none); BuildPrint's automation reads it. */
public final class BuildprintProtection {
    /** BuildPrint's automation neither takes the slot's stack nor puts another in its place. */
    public static final String KEEP = "KEEP";

    private static final Map<String, IntFunction<String>> LEVELS = new LinkedHashMap<>();

    private BuildprintProtection() {
    }

    public static void register(String owner, IntFunction<String> level) {
        LEVELS.put(owner, level);
    }

    public static boolean keeps(int slot) {
        for (IntFunction<String> level : LEVELS.values()) {
            if (KEEP.equals(level.apply(slot))) return true;
        }
        return false;
    }
}
