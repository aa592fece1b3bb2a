// Stand-in for Inventory Profiles Next: ConfigBoolean (libIPN's on/off option), written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.common.config.options;

public class ConfigBoolean {
    private boolean value;

    public ConfigBoolean(boolean defaultValue) {
        this.value = defaultValue;
    }

    public boolean getBooleanValue() {
        return value;
    }

    public void setBooleanValue(boolean value) {
        this.value = value;
    }
}
