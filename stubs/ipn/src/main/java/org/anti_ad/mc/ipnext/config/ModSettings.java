// Stand-in for Inventory Profiles Next: ModSettings, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.config;

import org.anti_ad.mc.common.config.options.ConfigBoolean;
import org.anti_ad.mc.common.config.options.ConfigHotkey;

/** IPN's settings object (a Kotlin object: static INSTANCE, getters named after the options). Keys are SDL3 scancodes. */
public final class ModSettings {
    public static final ModSettings INSTANCE = new ModSettings();

    private final ConfigHotkey moveAllModifier = new ConfigHotkey(224);       // Left Ctrl
    private final ConfigHotkey moveFocusMatchModifier = new ConfigHotkey(225); // Left Shift
    private final ConfigHotkey moveJustRefillModifier = new ConfigHotkey(228); // Right Ctrl
    private final ConfigHotkey includeHotbarModifier = new ConfigHotkey(230);  // Right Alt
    private final ConfigBoolean alwaysMoveAll = new ConfigBoolean(false);
    private final ConfigBoolean alwaysIncludeHotbar = new ConfigBoolean(false);

    private ModSettings() {
    }

    public ConfigHotkey getMOVE_ALL_MODIFIER() {
        return moveAllModifier;
    }

    public ConfigHotkey getMOVE_FOCUS_MACH_MODIFIER() {
        return moveFocusMatchModifier;
    }

    public ConfigHotkey getMOVE_JUST_REFILL_MODIFIER() {
        return moveJustRefillModifier;
    }

    public ConfigHotkey getINCLUDE_HOTBAR_MODIFIER() {
        return includeHotbarModifier;
    }

    public ConfigBoolean getALWAYS_MOVE_ALL() {
        return alwaysMoveAll;
    }

    public ConfigBoolean getALWAYS_INCLUDE_HOTBAR() {
        return alwaysIncludeHotbar;
    }
}
