// Stand-in for Sophisticated Core: UpgradeHandler, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

import java.util.ArrayList;
import java.util.List;

/** The upgrades installed in a storage. */
public class UpgradeHandler {
    private final List<Object> wrappers = new ArrayList<>();

    public void add(Object wrapper) {
        wrappers.add(wrapper);
    }

    public <T> List<T> getWrappersThatImplementFromMainStorage(Class<T> type) {
        return wrappers.stream().filter(type::isInstance).map(type::cast).toList();
    }
}
