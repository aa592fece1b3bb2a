/*
 * Tests LitematicaCompat with Litematica's schematic pick-block, where inventory slot 9 holds a
 * single favorite stone that protection holds back from building. Each test arranges the hotbar
 * and, where needed, a buildable 64-stone stack in slot 20, then calls pickStone. It asserts which
 * slot ends up selected, where each stone stack ended up and where the favorite mark went.
 */
package torririx.favoriteitems.compat.litematica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fi.dy.masa.litematica.util.InventoryUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.ProtectGroups;
import torririx.favoriteitems.util.FavoriteSlots;

class LitematicaCompatTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private Inventory inventory;

    @BeforeAll
    static void start() {
        // As at a game start (initClient): the protect groups the presets' rules refer to.
        ProtectGroups.load();
    }

    @BeforeEach
    void join() {
        // Protection must be on for the favorite's single stone to count as protected; leave turns
        // it off again.
        FavoriteItemsConfig.protectEnabled = true;
        LocalPlayer player = minecraft.player = new LocalPlayer();
        inventory = player.getInventory();
        // A favorite holding its last stone is protected from building (Build Protect keeps 1).
        inventory.setItem(9, new ItemStack(Items.STONE, 1));
        FavoriteSlots.favorite(9);
    }

    @AfterEach
    void leave() {
        minecraft.player = null;
        FavoriteSlots.leaveScope();
        FavoriteItemsConfig.protectEnabled = false;
    }

    private void pickStone() {
        InventoryUtils.schematicWorldPickBlock(new ItemStack(Items.STONE), BlockPos.ZERO, null, minecraft);
        // After every pick the compat's picking flag is off again, so its picking state does not
        // outlive the call.
        assertFalse(LitematicaCompat.isPicking());
    }

    @Test
    void pickTakesTheBuildableStackInsteadOfTheProtectedOne() {
        inventory.setItem(0, new ItemStack(Items.DIAMOND_SWORD));
        inventory.setItem(20, new ItemStack(Items.STONE, 64));
        pickStone();
        // The buildable 64 stones are brought into hotbar slot 1, the first one after the sword,
        // and selected; the protected favorite stays in slot 9.
        assertEquals(1, inventory.getSelectedSlot());
        assertEquals("64 minecraft:stone", inventory.getItem(1).toString());
        assertEquals("1 minecraft:stone", inventory.getItem(9).toString());
    }

    @Test
    void aProtectedStackInTheHotbarIsNotSelected() {
        // The mark is moved with swapFavorites and the stack on the next line, so the protected
        // favorite ends up in hotbar slot 2.
        FavoriteSlots.swapFavorites(9, 2);
        inventory.setItem(2, inventory.removeItemNoUpdate(9));
        inventory.setItem(0, new ItemStack(Items.DIAMOND_SWORD));
        inventory.setItem(20, new ItemStack(Items.STONE, 64));
        pickStone();
        // Slot 1 holding the 64 stones is selected instead of slot 2, which already holds stone.
        assertEquals("1 / 64 minecraft:stone", inventory.getSelectedSlot() + " / " + inventory.getSelectedItem());
    }

    @Test
    void aProtectedStackInTheHandIsSwappedForABuildableOne() {
        FavoriteSlots.swapFavorites(9, 0);
        inventory.setItem(0, inventory.removeItemNoUpdate(9));
        // Filling hotbar slots 1 to 8 leaves no free hotbar slot, so the buildable stack must come
        // in by swapping with the hand.
        for (int i = 1; i < 9; i++) inventory.setItem(i, new ItemStack(Items.STICK));
        inventory.setItem(20, new ItemStack(Items.STONE, 64));
        pickStone();
        assertEquals("64 minecraft:stone", inventory.getItem(0).toString());
        assertEquals("1 minecraft:stone", inventory.getItem(20).toString());
        // The 64 stones go to slot 0, and the protected stone goes to slot 20 with its mark.
        assertTrue(FavoriteSlots.isFavorite(20));
    }

    @Test
    void withNoBuildableStackNothingIsPicked() {
        pickStone();
        // With only the protected stone present, the selected slot stays empty and the stone stays
        // in slot 9.
        assertTrue(inventory.getSelectedItem().isEmpty());
        assertEquals("1 minecraft:stone", inventory.getItem(9).toString());
    }
}
