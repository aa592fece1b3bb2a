package torririx.favoriteitems.compat.buildprint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.buildprint.client.Printer;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.ProtectGroups;
import torririx.favoriteitems.util.FavoriteSlots;

class BuildprintCompatTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private LocalPlayer player;
    private Inventory inventory;

    @BeforeAll
    static void start() {
        // As at a game start (initClient): the protect groups the presets' rules refer to.
        ProtectGroups.load();
    }

    @BeforeEach
    void join() throws ReflectiveOperationException {
        FabricLoader.LOADED_MOD_IDS.add(BuildprintCompat.MOD_ID);
        var loaded = BuildprintCompat.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.set(null, null);
        BuildprintCompat.register();
        player = minecraft.player = new LocalPlayer();
        inventory = player.getInventory();
    }

    @AfterEach
    void leave() {
        minecraft.player = null;
        FavoriteSlots.leaveScope();
        FavoriteItemsConfig.protectEnabled = false;
        FavoriteItemsConfig.toolsBreakingProtect = false;
    }

    @Test
    void pickLeavesAFavoriteAloneOnlyWhileAContainerIsOpen() {
        inventory.setItem(0, new ItemStack(Items.DIAMOND_SWORD));
        inventory.setItem(20, new ItemStack(Items.STONE, 64));
        FavoriteSlots.favorite(0);
        player.containerMenu = ChestMenu.threeRows(1, inventory);
        Printer.pick(Items.STONE);
        assertEquals(1, inventory.getSelectedSlot());
        assertEquals("1 minecraft:diamond_sword / 64 minecraft:stone", inventory.getItem(0) + " / " + inventory.getItem(1));

        player.containerMenu = player.inventoryMenu;
        inventory.setItem(20, inventory.removeItemNoUpdate(1));
        inventory.setSelectedSlot(0);
        Printer.pick(Items.STONE);
        assertEquals("64 minecraft:stone", inventory.getItem(0).toString());
    }

    @Test
    void pickSkipsStacksHiddenFromAssistAndToolsAboutToBreak() {
        FavoriteItemsConfig.protectEnabled = true;
        FavoriteItemsConfig.toolsBreakingProtect = true;
        inventory.setItem(2, new ItemStack(Items.STONE, 1));
        inventory.setItem(25, new ItemStack(Items.STONE, 64));
        FavoriteSlots.favorite(2);
        Printer.pick(Items.STONE);
        assertEquals("64 minecraft:stone", inventory.getItem(0).toString());

        ItemStack worn = new ItemStack(Items.DIAMOND_PICKAXE);
        worn.setDamageValue(worn.getMaxDamage() - 1);
        inventory.setItem(3, worn);
        inventory.setItem(30, new ItemStack(Items.DIAMOND_PICKAXE));
        Printer.pick(Items.DIAMOND_PICKAXE);
        assertEquals(0, inventory.getItem(inventory.getSelectedSlot()).getDamageValue());
    }
}
