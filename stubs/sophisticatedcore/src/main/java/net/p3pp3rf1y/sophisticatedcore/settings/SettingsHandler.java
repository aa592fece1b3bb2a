// Stand-in for Sophisticated Core: SettingsHandler, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedcore.settings;

import java.util.List;

import net.p3pp3rf1y.sophisticatedcore.settings.memory.MemorySettingsCategory;
import net.p3pp3rf1y.sophisticatedcore.settings.nosort.NoSortSettingsCategory;

/** A storage's settings, one object per category. */
public class SettingsHandler {
    private final List<Object> categories = List.of(new NoSortSettingsCategory(), new MemorySettingsCategory());

    /** The category of that type, or null when the storage has none. */
    public <T> T getTypeCategory(Class<T> type) {
        return categories.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }
}
