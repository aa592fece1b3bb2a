// Stand-in for Inventory Sorter: PlayerInventorySorter, written from favoriteitems' mixins and reflection.
package net.kyrptonaught.inventorysorter.inventory;

import java.util.List;

import net.kyrptonaught.inventorysorter.sort.SortType;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;

/** The server's sort of a player's main inventory: the slots after the hotbar. */
public final class PlayerInventorySorter {
    public record Settings(SortType sortType, List<String> priorityRules, boolean sortIntoBundles) {
    }

    private PlayerInventorySorter() {
    }

    public static void sort(ServerPlayer player, Settings settings, String languageCode) {
        Inventory inventory = player.getInventory();
        int first = Inventory.getSelectionSize();
        ContainerInventorySorter.sortRange(inventory, first, inventory.getNonEquipmentItems().size() - first,
                settings.sortType(), settings.priorityRules());
    }
}
