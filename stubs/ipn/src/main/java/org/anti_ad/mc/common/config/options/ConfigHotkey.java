// Stand-in for Inventory Profiles Next: ConfigHotkey (libIPN's key option), written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.common.config.options;

import com.mojang.blaze3d.platform.InputConstants;

/** A key held as a modifier; the key is a keyboard scancode, 0 unbound. */
public class ConfigHotkey {
    private final int key;

    public ConfigHotkey(int defaultKey) {
        this.key = defaultKey;
    }

    public boolean isPressing() {
        return key != 0 && InputConstants.isKeyDown(key);
    }
}
