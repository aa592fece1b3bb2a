package torririx.favoriteitems.compat.clientsort;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import dev.terminalmc.clientsort.client.config.Config;
import dev.terminalmc.clientsort.client.inventory.operator.SingleUseOperator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.MoveSameFavoritesMode;
import torririx.favoriteitems.util.FavoriteSlots;

class ClientSortCompatTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private LocalPlayer player;
    private Inventory inventory;
    private ChestMenu menu;
    private AbstractContainerScreen<ChestMenu> screen;

    @BeforeEach
    void join() {
        player = minecraft.player = new LocalPlayer();
        inventory = player.getInventory();
        menu = ChestMenu.threeRows(1, inventory);
        player.containerMenu = menu;
        screen = new AbstractContainerScreen<>(menu, inventory, Component.literal("Chest")) { };
    }

    @AfterEach
    void leave() {
        Config.options().hotbarScope = Config.HotbarScope.HOTBAR;
        FavoriteItemsConfig.moveSameFavorites = MoveSameFavoritesMode.STAY;
        minecraft.player = null;
        FavoriteSlots.leaveScope();
    }

    private static String slots(Container container, int... indices) {
        List<String> words = new ArrayList<>();
        for (int i : indices) words.add(container.getItem(i).isEmpty() ? "-" : String.valueOf(container.getItem(i).getCount()));
        return String.join(", ", words);
    }

    /** Inventory slot 27 of the menu is inventory index 9; a stick in the chest makes sticks "matching". */
    @Test
    void moveMatchingSkipsFavoritesAsLocked() {
        menu.getContainer().setItem(0, new ItemStack(Items.STICK, 1));
        inventory.setItem(9, new ItemStack(Items.STICK, 10));
        inventory.setItem(10, new ItemStack(Items.STICK, 5));
        FavoriteSlots.favorite(9);
        SingleUseOperator.transferMatching(screen, menu.getSlot(28), false);
        assertEquals("10, -", slots(inventory, 9, 10));
        assertEquals("6", slots(menu.getContainer(), 0));
    }

    @Test
    void moveMatchingFromTheChestTopsUpFavorites() {
        menu.getContainer().setItem(0, new ItemStack(Items.STICK, 30));
        inventory.setItem(9, new ItemStack(Items.STICK, 10));
        FavoriteSlots.favorite(9);
        SingleUseOperator.transferMatching(screen, menu.getSlot(0), false);
        assertEquals("40", slots(inventory, 9));
        assertEquals("-", slots(menu.getContainer(), 0));
    }

    /** Rows: hotbar scope, origin menu slot; then hotbar favorite (index 0) and main favorite (index 9) after the move. */
    @Test
    void leaveOneBehindCoversOnlyTheOriginsRegion() {
        FavoriteItemsConfig.moveSameFavorites = MoveSameFavoritesMode.LEAVE_ONE;
        Object[][] table = {
                {Config.HotbarScope.HOTBAR, 28, "10, 1"},
                {Config.HotbarScope.HOTBAR, 55, "1, 10"},
                {Config.HotbarScope.INVENTORY, 28, "1, 1"},
                {Config.HotbarScope.NONE, 55, "10, 10"},
        };
        FavoriteSlots.favorite(0);
        FavoriteSlots.favorite(9);
        for (Object[] row : table) {
            Config.options().hotbarScope = (Config.HotbarScope) row[0];
            menu.getContainer().setItem(0, new ItemStack(Items.STICK, 1));
            inventory.setItem(0, new ItemStack(Items.STICK, 10));
            inventory.setItem(9, new ItemStack(Items.STICK, 10));
            SingleUseOperator.transferMatching(screen, menu.getSlot((int) row[1]), false);
            assertEquals(row[2], slots(inventory, 0, 9), row[0] + " from " + row[1]);
        }
    }
}
