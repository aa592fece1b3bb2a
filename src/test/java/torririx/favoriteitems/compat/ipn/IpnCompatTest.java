/*
 * Tests IpnCompat's rules for favorite slots against Inventory Profiles Next's sort,
 * move-matching, wheel moves, slot locking, auto-refill and cursor cleaning. The actions are
 * driven through GeneralInventoryActions, screen input events and client ticks. Each test places
 * items with give, marks favorites with FavoriteSlots and asserts slot contents through items, or
 * the saved lock set through locks. join marks the mod loaded, starts IPN and gives each test a
 * new player and game mode. leave undoes every shared static a test can change, so no lock, held
 * key or config flag carries over into the next test.
 */
package torririx.favoriteitems.compat.ipn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.anti_ad.mc.ipnext.InventoryProfilesNext;
import org.anti_ad.mc.ipnext.config.LockedSlotsSettings;
import org.anti_ad.mc.ipnext.event.LockSlotsHandler;
import org.anti_ad.mc.ipnext.event.autorefill.AutoRefillHandler;
import org.anti_ad.mc.ipnext.inventory.GeneralInventoryActions;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.MoveSameFavoritesMode;
import torririx.favoriteitems.config.ProtectAction;
import torririx.favoriteitems.config.ProtectPresets;
import torririx.favoriteitems.util.FavoriteSlots;

/** IPN's actions run through the stand-in (its own hooks into the game apply once started), then IpnCompat's rules. */
class IpnCompatTest {
    /**
     * Named codes passed to InputConstants.setKeyDown: LEFT_ALT is held for lock and favorite
     * clicks, and RIGHT_CTRL is held in the just-refill test so that move-match only tops up
     * existing chest stacks.
     */
    private static final int LEFT_ALT = 226, RIGHT_CTRL = 228;
    private final Minecraft minecraft = Minecraft.getInstance();
    private final GeneralInventoryActions actions = GeneralInventoryActions.INSTANCE;
    private LocalPlayer player;
    private Inventory inventory;

    @BeforeEach
    void join() {
        // IpnCompat acts only when its MOD_ID is among the loaded mods; leave removes it and
        // clears started, so later tests in the same JVM run with IPN absent.
        FabricLoader.LOADED_MOD_IDS.add(IpnCompat.MOD_ID);
        InventoryProfilesNext.started = true;
        // A new LocalPlayer per test, so no inventory contents carry over between tests.
        player = minecraft.player = new LocalPlayer();
        minecraft.gameMode = new MultiPlayerGameMode(minecraft);
        inventory = player.getInventory();
    }

    @AfterEach
    void leave() {
        FabricLoader.LOADED_MOD_IDS.remove(IpnCompat.MOD_ID);
        InventoryProfilesNext.started = false;
        // IPN's lock set, its interaction setting and its refill blacklist are singletons shared
        // by all tests, so each value a test changes is reset here.
        LockSlotsHandler.INSTANCE.getLockedInvSlotsStoredValue().clear();
        LockedSlotsSettings.INSTANCE.getLOCK_SLOTS_DISABLE_USER_INTERACTION().setBooleanValue(false);
        AutoRefillHandler.INSTANCE.getBlackList().clear();
        // A key left held would turn the next test's clicks into lock or favorite clicks.
        InputConstants.setKeyDown(LEFT_ALT, false);
        InputConstants.setKeyDown(RIGHT_CTRL, false);
        // Restores the config values every test assumes at its start: STAY, refill skipping
        // favorites, protection off and the THROW rule not added.
        FavoriteItemsConfig.moveSameFavorites = MoveSameFavoritesMode.STAY;
        FavoriteItemsConfig.ipnRefillSkipsFavorites = true;
        FavoriteItemsConfig.protectEnabled = false;
        ProtectPresets.active().rule(ProtectAction.THROW).setAdded(false);
        IpnCompat.resetState();
        minecraft.gui.setScreen(null);
        minecraft.player = null;
        FavoriteSlots.leaveScope();
    }

    /** The saved IPN locks, sorted. */
    private static String locks() {
        // A TreeSet sorts the stored locks and drops duplicates, so the string is stable whatever
        // the stored order; stored 12, 9 prints "[9, 12]".
        return new TreeSet<>(LockSlotsHandler.INSTANCE.getLockedInvSlotsStoredValue()).toString();
    }

    private AbstractContainerScreen<?> open(AbstractContainerMenu menu, Component title) {
        // The menu is set on the player before the screen opens, because hover reads slots through
        // player.containerMenu.
        player.containerMenu = menu;
        // AbstractContainerScreen is abstract, so an empty anonymous subclass is used.
        AbstractContainerScreen<?> screen = new AbstractContainerScreen<>(menu, inventory, title) { };
        minecraft.gui.setScreen(screen);
        return screen;
    }

    private ChestMenu openChest() {
        // Three rows make chest slots 0 to 26, so the player's main inventory starts at menu slot
        // 27; hover(27) points at inventory slot 9.
        ChestMenu menu = ChestMenu.threeRows(1, inventory);
        open(menu, Component.literal("Chest"));
        return menu;
    }

    /** Puts the pointer over the menu slot and returns the point. */
    private MouseButtonEvent hover(int menuSlot) {
        Slot slot = player.containerMenu.getSlot(menuSlot);
        // The container screen is centred, 176 by 166 pixels, and the extra 8 lands on the middle
        // of the 16-pixel slot; with a scaled width of 480 the left edge is 152, so a slot at x 8
        // gives 168. The subtraction and halving are integer arithmetic before the value becomes a
        // double.
        double x = (minecraft.getWindow().getGuiScaledWidth() - 176) / 2 + slot.x + 8;
        double y = (minecraft.getWindow().getGuiScaledHeight() - 166) / 2 + slot.y + 8;
        // Moving the mouse sets the screen's hovered slot, which key presses and scrolls act on;
        // the swap test calls hover only for this and ignores the returned event.
        minecraft.gui.screen().mouseMoved(x, y);
        // A left-button event at the same point with no modifiers, for mouseClicked.
        return new MouseButtonEvent(x, y, new MouseButtonInfo(InputConstants.MOUSE_BUTTON_LEFT, 0));
    }

    /**
     * Range is from inclusive to to exclusive.
     */
    private static String items(Container container, int from, int to) {
        List<String> words = new ArrayList<>();
        for (int i = from; i < to; i++) {
            ItemStack stack = container.getItem(i);
            // substring(10) cuts the "minecraft:" prefix from the item's name, so a slot reads "3
            // stick" and an empty one "-".
            words.add(stack.isEmpty() ? "-" : stack.getCount() + " " + stack.getItem().toString().substring(10));
        }
        return String.join(", ", words);
    }

    private void give(int index, Item item, int count) {
        // Replaces the slot outright; a count of 0 makes an empty stack, which the refill tests
        // use to empty a slot.
        inventory.setItem(index, new ItemStack(item, count));
    }

    // --- IPN's jobs through the stand-in ----------------------------------------------------------

    @Test
    void sortLeavesFavoritesInPlaceAndOutOfTheLockOverlay() {
        open(player.inventoryMenu, Component.literal("Inventory"));
        give(9, Items.STICK, 3);
        give(10, Items.STICK, 5);
        give(11, Items.DIAMOND, 2);
        give(12, Items.APPLE, 4);
        give(13, Items.ARROW, 1);
        // Slot 9 is a favorite and slot 13 an IPN lock: both keep their items while 10 to 12 are
        // rearranged, and the favorite's 3 sticks are not merged with the other 5.
        FavoriteSlots.favorite(9);
        LockSlotsHandler.INSTANCE.getLockedInvSlotsStoredValue().add(13);
        actions.doSort();
        assertEquals("3 stick, 4 apple, 2 diamond, 5 stick, 1 arrow", items(inventory, 9, 14));
        // Only 13 appears in the lock overlay, so the favorite slot is not drawn as locked.
        assertEquals("[13]", LockSlotsHandler.INSTANCE.getOverlaySlots().toString());
    }

    @Test
    void moveMatchingLeavesOneOfAFavoriteBehind() {
        FavoriteItemsConfig.moveSameFavorites = MoveSameFavoritesMode.LEAVE_ONE;
        ChestMenu menu = openChest();
        menu.getContainer().setItem(0, new ItemStack(Items.STICK, 1));
        give(9, Items.STICK, 10);
        give(10, Items.STICK, 5);
        give(11, Items.APPLE, 3);
        FavoriteSlots.favorite(9);
        // With LEAVE_ONE, favorite slot 9 gives up 9 of its 10 sticks and slot 10 all 5, so the
        // chest's 1 becomes 15; the apples have no matching stack in the chest and stay.
        actions.doMoveMatch(false, true);
        assertEquals("1 stick, -, 3 apple", items(inventory, 9, 12));
        assertEquals("15 stick, -", items(menu.getContainer(), 0, 2));
    }

    @Test
    void justRefillModifierOnlyTopsUpChestStacksFromAFavorite() {
        FavoriteItemsConfig.moveSameFavorites = MoveSameFavoritesMode.LEAVE_ONE;
        ChestMenu menu = openChest();
        menu.getContainer().setItem(0, new ItemStack(Items.STICK, 60));
        give(9, Items.STICK, 3);
        give(10, Items.STICK, 10);
        FavoriteSlots.favorite(10);
        // The chest stack needs 4 to reach 64. All 4 come from favorite slot 10 (10 to 6), slot
        // 9's 3 sticks stay, and the rest of the favorite is not moved even under LEAVE_ONE.
        InputConstants.setKeyDown(RIGHT_CTRL, true);
        actions.doMoveMatch(false, true);
        assertEquals("3 stick, 6 stick", items(inventory, 9, 11));
        assertEquals("64 stick, -", items(menu.getContainer(), 0, 2));
    }

    @Test
    void moveToPlayerTopsAFavoriteUpFirst() {
        FavoriteItemsConfig.moveSameFavorites = MoveSameFavoritesMode.LEAVE_ONE;
        ChestMenu menu = openChest();
        menu.getContainer().setItem(0, new ItemStack(Items.DIAMOND, 10));
        give(9, Items.DIAMOND, 60);
        give(10, Items.DIAMOND, 2);
        FavoriteSlots.favorite(10);
        // Moving to the player, the chest's 10 diamonds all go onto favorite slot 10 (2 to 12)
        // instead of topping slot 9's 60 up to 64.
        actions.doMoveMatch(true, true);
        assertEquals("60 diamond, 12 diamond", items(inventory, 9, 11));
        assertEquals("-", items(menu.getContainer(), 0, 1));
    }

    @Test
    void wheelMoveOfAFavoriteIsCancelled() {
        ChestMenu menu = openChest();
        give(9, Items.STICK, 4);
        give(10, Items.APPLE, 2);
        FavoriteSlots.favorite(9);
        MouseButtonEvent over = hover(27);
        // The scroll over slot 27, favorite inventory slot 9, is cancelled and its 4 sticks stay;
        // the same scroll over slot 28 moves one apple into the chest, which shows the scroll
        // itself does move items.
        minecraft.gui.screen().mouseScrolled(over.x(), over.y(), 0, 1);
        over = hover(28);
        minecraft.gui.screen().mouseScrolled(over.x(), over.y(), 0, 1);
        assertEquals("4 stick, 1 apple", items(inventory, 9, 11));
        assertEquals("1 apple", items(menu.getContainer(), 0, 1));
    }

    /** Key 1 over favorite slot 9 swaps it with hotbar slot 0, which IPN has locked. */
    @Test
    void aSwapIpnRefusesOnALockedSlotLeavesTheMarks() {
        open(player.inventoryMenu, Component.literal("Inventory"));
        give(0, Items.APPLE, 1);
        give(9, Items.STICK, 4);
        FavoriteSlots.favorite(9);
        LockSlotsHandler.INSTANCE.getLockedInvSlotsStoredValue().add(0);
        LockedSlotsSettings.INSTANCE.getLOCK_SLOTS_DISABLE_USER_INTERACTION().setBooleanValue(true);
        hover(9);
        // While locked slots refuse user interaction, the swap does not happen: the apple stays in
        // slot 0 and the mark stays on slot 9 instead of following a swap that never took place.
        minecraft.gui.screen().keyPressed(new KeyEvent(30, 30, 0));
        assertEquals("1 apple", items(inventory, 0, 1));
        assertTrue(FavoriteSlots.isFavorite(9) && !FavoriteSlots.isFavorite(0));

        LockedSlotsSettings.INSTANCE.getLOCK_SLOTS_DISABLE_USER_INTERACTION().setBooleanValue(false);
        // With the setting off, the same press swaps the stacks, and the mark moves with the
        // sticks to slot 0.
        minecraft.gui.screen().keyPressed(new KeyEvent(30, 30, 0));
        assertEquals("4 stick", items(inventory, 0, 1));
        assertTrue(FavoriteSlots.isFavorite(0) && !FavoriteSlots.isFavorite(9));
    }

    /** The lock key is Left Alt, as the favorite key: Alt-clicking an occupied slot marks it, an empty one locks. */
    @Test
    void lockClickLeavesSlotsTheFavoriteKeyToggles() {
        open(player.inventoryMenu, Component.literal("Inventory"));
        give(9, Items.STICK, 4);
        InputConstants.setKeyDown(LEFT_ALT, true);
        // The click on empty slot 10 becomes an IPN lock; the click on occupied slot 9 becomes a
        // favorite mark and adds no lock.
        minecraft.gui.screen().mouseClicked(hover(10), false);
        minecraft.gui.screen().mouseClicked(hover(9), false);
        assertEquals("[10]", locks());
        assertTrue(FavoriteSlots.isFavorite(9));
    }

    /** An unlocking swipe started on slot 12 passes over favorite 9, which was locked before it. */
    @Test
    void lockSwipeLeavesAFavoritesLockAsItWas() {
        open(player.inventoryMenu, Component.literal("Inventory"));
        give(9, Items.STICK, 4);
        FavoriteSlots.favorite(9);
        LockSlotsHandler.INSTANCE.getLockedInvSlotsStoredValue().addAll(List.of(9, 12));
        InputConstants.setKeyDown(LEFT_ALT, true);
        minecraft.gui.screen().mouseClicked(hover(12), false);
        hover(9);
        // The tick applies the swipe that has reached slot 9: slot 12 loses its lock, while
        // favorite 9 keeps the lock it had before the swipe.
        minecraft.tick();
        assertEquals("[9]", locks());
    }

    @Test
    void autoRefillTakesFavoritesAsMaterialOnlyWhenAllowed() {
        give(0, Items.APPLE, 2);
        give(9, Items.APPLE, 5);
        give(20, Items.APPLE, 3);
        FavoriteSlots.favorite(9);
        // Slot 0 holds apples over one tick and is then emptied before the next; that sequence is
        // what sets off the refill.
        minecraft.tick();
        give(0, Items.APPLE, 0);
        minecraft.tick();
        // With favorites skipped, the refill takes the 3 apples from slot 20 and leaves favorite
        // slot 9's 5.
        assertEquals("3 apple", items(inventory, 0, 1));
        assertEquals("5 apple", items(inventory, 9, 10));

        FavoriteItemsConfig.ipnRefillSkipsFavorites = false;
        give(0, Items.APPLE, 0);
        minecraft.tick();
        // Once favorites may be used, the next refill takes favorite slot 9's 5 apples.
        assertEquals("5 apple", items(inventory, 0, 1));
        assertEquals("-", items(inventory, 9, 10));
    }

    /** Hotbar slot 0 and the offhand keep their last snowball by protection; IPN tops them up, never from favorite 9. */
    @Test
    void autoRefillTopsUpAProtectedLastItemUnlessBlacklisted() {
        FavoriteItemsConfig.protectEnabled = true;
        FavoriteItemsConfig.ipnRefillSkipsFavorites = false;
        ProtectPresets.active().rule(ProtectAction.THROW).keepAt(1);
        give(0, Items.SNOWBALL, 1);
        give(9, Items.SNOWBALL, 5);
        give(20, Items.SNOWBALL, 3);
        FavoriteSlots.favorite(0);
        FavoriteSlots.favorite(9);
        AutoRefillHandler.INSTANCE.getBlackList().add(Items.SNOWBALL);
        // Two ticks, as in the refill test above; the blacklisted snowball is not refilled, so
        // slot 0 keeps only its single protected snowball.
        minecraft.tick();
        minecraft.tick();
        assertEquals("1 snowball", items(inventory, 0, 1));

        AutoRefillHandler.INSTANCE.getBlackList().clear();
        minecraft.tick();
        // Slot 0 gets slot 20's 3 snowballs (1 + 3 = 4); favorite 9 keeps its 5 even though
        // ipnRefillSkipsFavorites is false.
        assertEquals("4 snowball", items(inventory, 0, 1));
        assertEquals("5 snowball, -", items(inventory, 9, 10) + ", " + items(inventory, 20, 21));

        // The offhand is filled by clicks, which put the found stack down onto its kept last item.
        give(40, Items.SNOWBALL, 1);
        give(21, Items.SNOWBALL, 2);
        FavoriteSlots.favorite(40);
        minecraft.tick();
        minecraft.tick();
        // Slot 21's 2 snowballs land on the offhand's kept one, 1 + 2 = 3.
        assertEquals("3 snowball, -", items(inventory, 40, 41) + ", " + items(inventory, 21, 22));
    }

    @Test
    void enderChestFavoritesStayOutOfIpnsSort() {
        Container enderChest = player.getEnderChestInventory();
        open(ChestMenu.threeRows(1, inventory, enderChest), Component.translatable("container.enderchest"));
        enderChest.setItem(0, new ItemStack(Items.STICK, 2));
        enderChest.setItem(1, new ItemStack(Items.DIAMOND, 1));
        enderChest.setItem(2, new ItemStack(Items.APPLE, 1));
        // An ender chest slot is marked through enderChestIndex rather than by its own index.
        FavoriteSlots.favorite(FavoriteSlots.enderChestIndex(0));
        actions.doSort();
        // The favorite sticks stay in ender chest slot 0 while diamond and apple swap places.
        assertEquals("2 stick, 1 apple, 1 diamond", items(enderChest, 0, 3));
    }

    @Test
    void cleanCursorReturnsACarriedFavoriteWithItsMark() {
        openChest();
        give(9, Items.STICK, 4);
        FavoriteSlots.favorite(9);
        // Clicking menu slot 27 picks the favorite sticks up onto the cursor, and slot 9 loses its
        // mark while they are carried.
        minecraft.gui.screen().mouseClicked(hover(27), false);
        assertFalse(FavoriteSlots.isFavorite(9));
        actions.doSort();
        // After the sort returns the carried sticks to slot 9, the client tick runs before the
        // mark is checked, and the mark is back on slot 9.
        FavoriteSlots.clientTick(inventory);
        assertEquals("4 stick", items(inventory, 9, 10));
        assertTrue(FavoriteSlots.isFavorite(9));
    }
}
