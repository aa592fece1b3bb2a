/*
 * Tests the Sorted integration: Sorted's sort and deposit must leave favorite slots in place, and
 * Sorted's Alt clicks are handed to favoriteitems only while the favorite key is bound to Alt.
 * Before each test, the mod id is added as loaded, SortedCompat's static fields are reset by
 * reflection, Sorted's yield list is cleared and register() runs again. A new LocalPlayer is then
 * set on the client. After each test the player is cleared and FavoriteSlots leaves its scope, so
 * favorites marked in one test do not reach the next.
 */
package torririx.favoriteitems.compat.sorted;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;
import com.sorted.api.SortedInput;
import com.sorted.client.Sorter;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.FavoriteItemsClient;
import torririx.favoriteitems.util.FavoriteSlots;

class SortedCompatTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private LocalPlayer player;
    private Inventory inventory;

    @BeforeEach
    void join() throws ReflectiveOperationException {
        // Adding Sorted's id to the loader's loaded set before register() runs makes every test
        // see the mod as present.
        FabricLoader.LOADED_MOD_IDS.add(SortedCompat.MOD_ID);
        // The compat caches its state in statics; start each test from a fresh game start.
        for (String field : new String[] {"loaded", "yieldAlt", "releaseAlt"}) {
            var f = SortedCompat.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        // yielding is set to false rather than null, unlike the three cached fields above.
        var yielding = SortedCompat.class.getDeclaredField("yielding");
        yielding.setAccessible(true);
        yielding.set(null, false);
        // Clearing the yield list keeps an entry from a previous test from satisfying the yield
        // assertions.
        SortedInput.yieldedTo().clear();
        SortedCompat.register();
        // The player is set on the client as well as on the field, so code that reads
        // Minecraft.getInstance().player acts on this test's player.
        player = minecraft.player = new LocalPlayer();
        inventory = player.getInventory();
    }

    @AfterEach
    void leave() {
        minecraft.player = null;
        FavoriteSlots.leaveScope();
    }

    @Test
    void sortKeepsAFavoriteInPlaceAndTopsItUp() {
        // Slot 9 holds 3 sticks and is favorited. After sorting it stays at slot 9 and takes the
        // 10 sticks from slot 15 (3 + 10 = 13). The 5 and 2 diamonds merge into slot 10 as 7,
        // leaving slots 15 and 20 empty.
        inventory.setItem(9, new ItemStack(Items.STICK, 3));
        inventory.setItem(10, new ItemStack(Items.DIAMOND, 5));
        inventory.setItem(15, new ItemStack(Items.STICK, 10));
        inventory.setItem(20, new ItemStack(Items.DIAMOND, 2));
        FavoriteSlots.favorite(9);
        Sorter.sort(player);
        assertEquals("13 minecraft:stick", inventory.getItem(9).toString());
        assertEquals("7 minecraft:diamond", inventory.getItem(10).toString());
        assertTrue(inventory.getItem(15).isEmpty() && inventory.getItem(20).isEmpty());
    }

    @Test
    void depositIntoTheEnderChestLeavesFavoriteSlotsOnBothSides() {
        // The chest menu wraps the ender chest inventory, so this transfer moves items from the
        // player inventory into the ender chest.
        player.containerMenu = ChestMenu.threeRows(1, inventory, player.getEnderChestInventory());
        player.getEnderChestInventory().setItem(1, new ItemStack(Items.DIAMOND, 4));
        inventory.setItem(9, new ItemStack(Items.DIAMOND, 10));
        inventory.setItem(10, new ItemStack(Items.STICK, 8));
        inventory.setItem(11, new ItemStack(Items.STICK, 5));
        // Worked result: the 10 diamonds top up favorited ender slot 1 (4 + 10 = 14). The empty
        // favorited ender slot 0 receives nothing, so slot 10's 8 sticks land in ender slot 2.
        // Favorited player slot 11 keeps its 5 sticks.
        FavoriteSlots.favorite(FavoriteSlots.enderChestIndex(0));
        FavoriteSlots.favorite(FavoriteSlots.enderChestIndex(1));
        FavoriteSlots.favorite(11);
        Sorter.transfer(player, true, null);
        assertTrue(player.getEnderChestInventory().getItem(0).isEmpty());
        assertEquals("14 minecraft:diamond", player.getEnderChestInventory().getItem(1).toString());
        assertEquals("8 minecraft:stick", player.getEnderChestInventory().getItem(2).toString());
        assertEquals("5 minecraft:stick", inventory.getItem(11).toString());
    }

    @Test
    void altGesturesAreYieldedOnlyWhileTheFavoriteKeyIsAlt() {
        player.containerMenu = ChestMenu.threeRows(1, inventory);
        inventory.setItem(9, new ItemStack(Items.STICK, 8));
        // On the default Alt binding a tick adds favoriteitems to Sorted's yield list. altClick on
        // menu slot 27, the first player slot after the 27 chest slots and so inventory slot 9,
        // then returns false.
        FavoriteItemsClient.onClientTick(minecraft);
        assertEquals("[favoriteitems]", SortedInput.yieldedTo().toString());
        assertFalse(SortedInput.altClick(player, 27));
        try {
            // After rebinding away from Alt, the next tick empties the yield list, and the same
            // click returns true and moves the 8 sticks out of slot 9.
            FavoriteItemsClient.FAVORITE_KEY.setKey(InputConstants.Type.KEYBOARD.getOrCreate(25));
            FavoriteItemsClient.onClientTick(minecraft);
            assertTrue(SortedInput.yieldedTo().isEmpty());
            assertTrue(SortedInput.altClick(player, 27));
            assertTrue(inventory.getItem(9).isEmpty());
        } finally {
            // FAVORITE_KEY is static, so its left Alt binding is restored even when an assertion
            // fails, keeping the other tests on Alt.
            FavoriteItemsClient.FAVORITE_KEY.setKey(InputConstants.Type.KEYBOARD.getOrCreate(InputConstants.KEY_LALT));
        }
    }
}
