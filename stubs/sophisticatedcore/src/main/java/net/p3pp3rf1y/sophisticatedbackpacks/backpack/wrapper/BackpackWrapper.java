// Stand-in for Sophisticated Backpacks: BackpackWrapper, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.inventory.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.settings.SettingsHandler;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeHandler;
import net.p3pp3rf1y.sophisticatedcore.util.SortBy;

/** A backpack's storage: 27 slots kept under the contents uuid its item stack carries. */
public class BackpackWrapper implements IStorageWrapper {
    public static final DataComponentType<UUID> STORAGE_UUID = new DataComponentType<>("storage_uuid");
    /** Stands in for the server's backpack storage: contents by uuid. */
    private static final Map<UUID, BackpackWrapper> CONTENTS = new HashMap<>();

    private final UUID contentsUuid;
    private final SimpleContainer inventory = new SimpleContainer(27);
    private final SettingsHandler settings = new SettingsHandler();
    private final UpgradeHandler upgrades = new UpgradeHandler();
    private SortBy sortBy = SortBy.NAME;

    private BackpackWrapper(UUID contentsUuid) {
        this.contentsUuid = contentsUuid;
    }

    /** The contents of this backpack stack, given a uuid on first use. */
    public static BackpackWrapper fromStack(ItemStack backpack) {
        UUID id = backpack.get(STORAGE_UUID);
        if (id == null) {
            id = UUID.randomUUID();
            backpack.set(STORAGE_UUID, id);
        }
        return CONTENTS.computeIfAbsent(id, BackpackWrapper::new);
    }

    @Override
    public Optional<UUID> getContentsUuid() {
        return Optional.of(contentsUuid);
    }

    @Override
    public SimpleContainer getInventoryHandler() {
        return inventory;
    }

    @Override
    public SettingsHandler getSettingsHandler() {
        return settings;
    }

    @Override
    public UpgradeHandler getUpgradeHandler() {
        return upgrades;
    }

    @Override
    public SortBy getSortBy() {
        return sortBy;
    }

    public void setSortBy(SortBy sortBy) {
        this.sortBy = sortBy;
    }
}
