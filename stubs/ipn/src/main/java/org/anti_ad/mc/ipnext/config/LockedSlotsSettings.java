// Stand-in for Inventory Profiles Next: LockedSlotsSettings, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.config;

import org.anti_ad.mc.common.config.options.ConfigBoolean;
import org.anti_ad.mc.common.config.options.ConfigHotkey;

/** IPN's slot-lock settings (a Kotlin object). The lock key is held while clicking or swiping over slots. */
public final class LockedSlotsSettings {
    public static final LockedSlotsSettings INSTANCE = new LockedSlotsSettings();

    private final ConfigHotkey lockSlotsKey = new ConfigHotkey(226); // Left Alt
    private final ConfigBoolean disableUserInteraction = new ConfigBoolean(false);

    private LockedSlotsSettings() {
    }

    public ConfigHotkey getLOCK_SLOTS_SWITCH_KEY() {
        return lockSlotsKey;
    }

    /** Clicks, swaps and throws on a locked slot are refused. */
    public ConfigBoolean getLOCK_SLOTS_DISABLE_USER_INTERACTION() {
        return disableUserInteraction;
    }
}
