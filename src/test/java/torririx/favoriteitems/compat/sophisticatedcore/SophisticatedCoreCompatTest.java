/*
 * Tests SophisticatedCoreCompat with backpack storage opened through a real storage screen.
 * Transfers in either direction keep favorite slots, and a backpack's favorites belong to that
 * backpack and survive reopening it. Sort goes around favorites, keeps no-sort and memorized
 * slots, follows the storage's sort order, and is declined with sort_blocked while a void upgrade
 * is installed. Right-clicking with a carried backpack does not stash a favorite. open can be
 * called again within a test: it replaces screen, containerMenu and the displayed screen, so
 * menu() and wrapper() refer to the backpack opened last, while storage stays the first one's.
 */
package torririx.favoriteitems.compat.sophisticatedcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;
import net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase;
import net.p3pp3rf1y.sophisticatedcore.settings.memory.MemorySettingsCategory;
import net.p3pp3rf1y.sophisticatedcore.settings.nosort.NoSortSettingsCategory;
import net.p3pp3rf1y.sophisticatedcore.upgrades.voiding.VoidUpgradeWrapper;
import net.p3pp3rf1y.sophisticatedcore.util.SortBy;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.util.FavoriteSlots;

/** Backpacks opened through their screen (the init hook registers them), their buttons pressed through the menu. */
class SophisticatedCoreCompatTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private LocalPlayer player;
    private Inventory inventory;
    private Screen screen;
    private ItemStack backpack;
    private SimpleContainer storage;

    /** The storage screen, with a click as the player makes it. */
    private static final class Screen extends StorageScreenBase<BackpackContainer> {
        Screen(BackpackContainer menu, Inventory inventory) {
            super(menu, inventory, Component.literal("Backpack"));
        }

        void rightClick(int slot) {
            // slotClicked is protected in the screen class, hence this subclass; button 1 with
            // PICKUP is the right click a player makes.
            slotClicked(menu.getSlot(slot), slot, 1, ContainerInput.PICKUP);
        }
    }

    @BeforeEach
    void join() {
        // Also cleared at the start, so marks left by other test classes in the same JVM do not
        // leak into these tests.
        FavoriteSlots.leaveScope();
        player = minecraft.player = new LocalPlayer();
        inventory = player.getInventory();
        backpack = new ItemStack(ModItems.BACKPACK);
        storage = open(backpack).getInventoryHandler();
    }

    @AfterEach
    void leave() {
        minecraft.gui.setScreen(null);
        minecraft.player = null;
        FavoriteSlots.leaveScope();
    }

    private BackpackWrapper open(ItemStack stack) {
        BackpackWrapper wrapper = BackpackWrapper.fromStack(stack);
        // Container id 1; the menu is set on the player before the screen is shown, as a real open
        // would do.
        BackpackContainer menu = new BackpackContainer(1, player, wrapper);
        player.containerMenu = menu;
        screen = new Screen(menu, inventory);
        minecraft.gui.setScreen(screen);
        return wrapper;
    }

    private BackpackContainer menu() {
        return screen.getMenu();
    }

    private BackpackWrapper wrapper() {
        // Taken from the current menu, so after a second open this is the newer backpack's
        // wrapper.
        return menu().getStorageWrapper();
    }

    private void put(int slot, Item item, int count) {
        // Writes to the first backpack's storage even after another backpack is opened.
        storage.setItem(slot, new ItemStack(item, count));
    }

    private static void assertHolds(ItemStack stack, Item item, int count) {
        // Item and count compared as one string, so a failure shows both.
        assertEquals(item + " x" + count, stack.getItem() + " x" + stack.getCount());
    }

    private void assertSortBlocked() {
        Component message = minecraft.gui.hud.overlayMessage();
        assertEquals("message.favoriteitems.sort_blocked", ((TranslatableContents) message.getContents()).getKey());
    }

    @Test
    void transferToStorageKeepsMainInventoryFavorites() {
        put(0, Items.BREAD, 5);
        put(2, Items.APPLE, 1);
        // Memory setting: backpack slot 1 remembers arrows, so the arrows have a slot to go to.
        wrapper().getSettingsHandler().getTypeCategory(MemorySettingsCategory.class).selectSlot(1, new ItemStack(Items.ARROW));
        inventory.setItem(9, new ItemStack(Items.APPLE, 10));
        inventory.setItem(10, new ItemStack(Items.BREAD, 5));
        inventory.setItem(11, new ItemStack(Items.ARROW, 16));
        inventory.setItem(12, new ItemStack(Items.STICK, 3));
        FavoriteSlots.favorite(9);

        menu().transferItemsToStorage(true);

        // Favorite apples stay even though storage slot 2 holds apples; bread merges onto slot 0
        // (5 + 5 = 10), the arrows go into the memorized slot, and the sticks have no matching
        // stack, so they stay in slot 12.
        assertHolds(inventory.getItem(9), Items.APPLE, 10);
        assertHolds(inventory.getItem(12), Items.STICK, 3);
        assertTrue(inventory.getItem(10).isEmpty() && inventory.getItem(11).isEmpty());
        assertHolds(storage.getItem(0), Items.BREAD, 10);
        assertHolds(storage.getItem(1), Items.ARROW, 16);
    }

    @Test
    void backpackFavoritesAreKeptByContentsUuidAndSurviveTransferToInventory() {
        put(0, Items.DIAMOND, 4);
        put(1, Items.BREAD, 6);
        // STORAGE_OFFSET addresses storage slot 0 in FavoriteSlots' numbering.
        FavoriteSlots.favorite(FavoriteSlots.STORAGE_OFFSET);

        menu().transferItemsToPlayerInventory(false);

        assertHolds(storage.getItem(0), Items.DIAMOND, 4);
        assertTrue(storage.getItem(1).isEmpty());
        // Only the bread leaves, landing in inventory slot 8; the favorite diamonds stay in the
        // backpack.
        assertHolds(inventory.getItem(8), Items.BREAD, 6);
        open(new ItemStack(ModItems.BACKPACK)).getInventoryHandler().setItem(0, new ItemStack(Items.DIAMOND, 4));
        // A new backpack holding the same 4 diamonds in slot 0 is not marked, so the mark is not
        // decided by slot and contents alone.
        assertFalse(FavoriteSlots.isFavorite(menu(), 0), "another backpack's slot 0");
        open(backpack);
        assertTrue(FavoriteSlots.isFavorite(menu(), 0), "the first backpack again");
    }

    @Test
    void sortGoesAroundBackpackFavorites() {
        put(0, Items.STICK, 5);
        put(1, Items.BREAD, 3);
        put(2, Items.APPLE, 2);
        put(3, Items.BREAD, 4);
        FavoriteSlots.favorite(FavoriteSlots.STORAGE_OFFSET);

        menu().sort();

        assertHolds(storage.getItem(0), Items.STICK, 5);
        assertHolds(storage.getItem(1), Items.APPLE, 2);
        // The favorite sticks stay in slot 0; the apple moves to slot 1, and the two bread stacks
        // merge, 3 + 4 = 7, into slot 2.
        assertHolds(storage.getItem(2), Items.BREAD, 7);
        assertTrue(storage.getItem(3).isEmpty());
    }

    @Test
    void sortIsDeclinedWhileAnOverflowUpgradeWorksInTheScreen() {
        put(0, Items.STICK, 5);
        put(1, Items.BREAD, 3);
        put(2, Items.APPLE, 2);
        // A void upgrade working in the screen; with a backpack favorite present the taken-over
        // sort is declined.
        wrapper().getUpgradeHandler().add(new VoidUpgradeWrapper(true));
        FavoriteSlots.favorite(FavoriteSlots.STORAGE_OFFSET);

        menu().sort();

        assertHolds(storage.getItem(1), Items.BREAD, 3);
        assertHolds(storage.getItem(2), Items.APPLE, 2);
        // Nothing moved, and the overlay shows the sort_blocked message instead.
        assertSortBlocked();
    }

    @Test
    void aBackpackOnTheCursorDoesNotStashAFavorite() {
        menu().setCarried(new ItemStack(ModItems.BACKPACK));
        inventory.setItem(9, new ItemStack(Items.APPLE, 10));
        inventory.setItem(10, new ItemStack(Items.BREAD, 5));
        FavoriteSlots.favorite(9);
        int apples = 27, bread = 28; // menu slots of inventory slots 9 and 10

        screen.rightClick(apples);
        screen.rightClick(bread);

        assertHolds(inventory.getItem(9), Items.APPLE, 10);
        // The first click leaves the favorite apples in place; the second stashes the bread into
        // the carried backpack's slot 0.
        assertTrue(inventory.getItem(10).isEmpty(), "the bread is stashed");
        assertHolds(BackpackWrapper.fromStack(menu().getCarried()).getInventoryHandler().getItem(0), Items.BREAD, 5);
    }

    @Test
    void aFullBackpackIsNotTakenForAStash() {
        ItemStack full = new ItemStack(ModItems.BACKPACK);
        SimpleContainer contents = BackpackWrapper.fromStack(full).getInventoryHandler();
        // Every slot holds a full stack, leaving no room for the apples.
        for (int slot = 0; slot < contents.getContainerSize(); slot++) contents.setItem(slot, new ItemStack(Items.DIAMOND, 64));
        menu().setCarried(full);
        inventory.setItem(9, new ItemStack(Items.APPLE, 10));
        FavoriteSlots.favorite(9);

        screen.rightClick(27);

        // No stash: the plain click swaps, and the mark goes with the apples onto the cursor.
        assertEquals(ModItems.BACKPACK, inventory.getItem(9).getItem());
        assertHolds(menu().getCarried(), Items.APPLE, 10);
        assertFalse(FavoriteSlots.isMarked(9));
    }

    @Test
    void sortKeepsNoSortAndMemorizedSlotsMergesPartialStacksAndUsesTheStoragesOrder() {
        put(0, Items.STICK, 1);
        put(1, Items.DIAMOND, 1);
        put(2, Items.ARROW, 3);
        put(3, Items.BREAD, 40);
        put(4, Items.APPLE, 10);
        put(5, Items.BREAD, 40);
        put(6, Items.APPLE, 5);
        // Slot 0 is a favorite, slot 1 is excluded from sorting and slot 2 remembers arrows;
        // sorting is by count.
        FavoriteSlots.favorite(FavoriteSlots.STORAGE_OFFSET);
        wrapper().getSettingsHandler().getTypeCategory(NoSortSettingsCategory.class).selectSlot(1);
        wrapper().getSettingsHandler().getTypeCategory(MemorySettingsCategory.class).selectSlot(2, new ItemStack(Items.ARROW));
        wrapper().setSortBy(SortBy.COUNT);

        menu().sort();

        assertHolds(storage.getItem(0), Items.STICK, 1);
        assertHolds(storage.getItem(1), Items.DIAMOND, 1);
        assertHolds(storage.getItem(2), Items.ARROW, 3);
        // Slots 0 to 2 keep their items, bread 40 + 40 = 80 becomes 64 and 16, apples 10 + 5 = 15
        // merge, and slot 6 ends empty.
        assertHolds(storage.getItem(3), Items.BREAD, 64);
        assertHolds(storage.getItem(4), Items.BREAD, 16);
        assertHolds(storage.getItem(5), Items.APPLE, 15);
        assertTrue(storage.getItem(6).isEmpty());
    }

    @Test
    void aFavoriteOutsideTheStorageLeavesTheStoragesOwnSort() {
        put(0, Items.STICK, 5);
        put(1, Items.APPLE, 2);
        inventory.setItem(0, new ItemStack(Items.BREAD, 1));
        // The only favorite is in the player's inventory, not in the backpack.
        FavoriteSlots.favorite(0);
        wrapper().getUpgradeHandler().add(new VoidUpgradeWrapper(true)); // would decline a sort taken over

        menu().sort();

        // The storage's own sort runs and puts the apple first, even with a void upgrade that
        // would have declined a sort taken over by the compat.
        assertHolds(storage.getItem(0), Items.APPLE, 2);
        assertHolds(storage.getItem(1), Items.STICK, 5);
    }
}
