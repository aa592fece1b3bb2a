// Stand-in for Sophisticated Core: IStorageWrapper, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedcore.api;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.inventory.SimpleContainer;
import net.p3pp3rf1y.sophisticatedcore.settings.SettingsHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;
import net.p3pp3rf1y.sophisticatedcore.util.SortBy;

/** A storage's contents and what goes with them. The stand-in's inventory is a plain container. */
public interface IStorageWrapper {
    /** The id its contents are kept under; empty until the storage has contents. */
    Optional<UUID> getContentsUuid();

    SimpleContainer getInventoryHandler();

    SettingsHandler getSettingsHandler();

    UpgradeHandler getUpgradeHandler();

    SortBy getSortBy();
}
