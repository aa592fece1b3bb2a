// Stand-in for Sophisticated Core: NoSortSettingsCategory, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedcore.settings.nosort;

import java.util.Set;
import java.util.TreeSet;

/** Storage slots the sort leaves alone. */
public class NoSortSettingsCategory {
    private final Set<Integer> noSortSlots = new TreeSet<>();

    public Set<Integer> getNoSortSlots() {
        return noSortSlots;
    }

    public void selectSlot(int slot) {
        noSortSlots.add(slot);
    }
}
