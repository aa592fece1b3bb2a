/*
 * Tests NemoCompat and NemoSortPlan with Nemo's Inventory Sorting. Nemo's sorting service and sort
 * button leave favorite slots in place, its move-same button keeps one of a favorite, and its own
 * slot locking is turned off. Alt is stripped from clicks only while Nemo is loaded. join and
 * leave add or remove Nemo's mod id and clear NemoCompat's cached loaded flag by reflection, so
 * each check reads LOADED_MOD_IDS afresh.
 */
package torririx.favoriteitems.compat.nemosinventorysorting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.nemonotfound.nemos.inventory.sorting.client.gui.components.AbstractSortAlphabeticallyButton;
import com.nemonotfound.nemos.inventory.sorting.client.gui.components.MoveSameButton;
import com.nemonotfound.nemos.inventory.sorting.models.config.LockedSlotsConfig;
import com.nemonotfound.nemos.inventory.sorting.service.LockedSlotService;
import com.nemonotfound.nemos.inventory.sorting.service.SortingService;
import com.nemonotfound.nemos.inventory.sorting.service.config.ConfigService;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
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

class NemoCompatTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private LocalPlayer player;
    private Inventory inventory;

    @BeforeEach
    void join() throws ReflectiveOperationException {
        // Cleared before the id is added, so a value cached by an earlier test without Nemo does
        // not hide it.
        forgetLoaded();
        FabricLoader.LOADED_MOD_IDS.add(NemoCompat.MOD_ID);
        player = minecraft.player = new LocalPlayer();
        inventory = player.getInventory();
    }

    @AfterEach
    void leave() throws ReflectiveOperationException {
        FabricLoader.LOADED_MOD_IDS.remove(NemoCompat.MOD_ID);
        // Cleared again after the id is removed, so later tests see Nemo as absent.
        forgetLoaded();
        FavoriteItemsConfig.moveSameFavorites = MoveSameFavoritesMode.STAY;
        minecraft.gui.setScreen(null);
        minecraft.player = null;
        FavoriteSlots.leaveScope();
    }

    /** NemoCompat caches whether Nemo is loaded; the tests share one JVM with tests that run without it. */
    private static void forgetLoaded() throws ReflectiveOperationException {
        var field = NemoCompat.class.getDeclaredField("loaded");
        field.setAccessible(true);
        // Setting the static field to null; a rename of the field makes getDeclaredField throw
        // NoSuchFieldException, which is why these methods declare ReflectiveOperationException.
        field.set(null, null);
    }

    private String main(int from, int to) {
        List<String> words = new ArrayList<>();
        for (int i = from; i < to; i++) {
            ItemStack stack = inventory.getItem(i);
            // Same format as the other compat tests: "minecraft:" cut off, "-" for an empty slot,
            // the range half-open.
            words.add(stack.isEmpty() ? "-" : stack.getCount() + " " + stack.getItem().toString().substring(10));
        }
        return String.join(", ", words);
    }

    private void fill() {
        inventory.setItem(9, new ItemStack(Items.DIAMOND, 2));
        inventory.setItem(10, new ItemStack(Items.STICK, 4));
        inventory.setItem(11, new ItemStack(Items.APPLE, 3));
        FavoriteSlots.favorite(9);
    }

    @Test
    void sortServiceLeavesFavoritesInPlace() {
        fill();
        SortingService.getInstance().sort(player.inventoryMenu, 9, 36);
        // The favorite diamonds stay in slot 9; the stick and apple are rearranged into slots 10
        // and 11, and slot 12 stays empty.
        assertEquals("2 diamond, 3 apple, 4 stick, -", main(9, 13));
    }

    @Test
    void sortButtonLeavesFavoritesInPlace() {
        fill();
        // The same range as the service call, but pressed through an empty subclass of the
        // abstract button, which must give the same result.
        new AbstractSortAlphabeticallyButton(9, 36) { }.onPress();
        assertEquals("2 diamond, 3 apple, 4 stick, -", main(9, 13));
    }

    @Test
    void moveSameLeavesOneOfEachFavoriteAndSkipsFavoriteSlots() {
        FavoriteItemsConfig.moveSameFavorites = MoveSameFavoritesMode.LEAVE_ONE;
        ChestMenu menu = ChestMenu.threeRows(1, inventory);
        player.containerMenu = menu;
        minecraft.gui.setScreen(new AbstractContainerScreen<>(menu, inventory, Component.literal("Chest")) { });
        menu.getContainer().setItem(0, new ItemStack(Items.STICK, 1));
        inventory.setItem(9, new ItemStack(Items.STICK, 10));
        inventory.setItem(10, new ItemStack(Items.STICK, 5));
        inventory.setItem(11, new ItemStack(Items.APPLE, 3));
        FavoriteSlots.favorite(9);
        new MoveSameButton(27, 54).onPress();
        // Favorite slot 9 keeps one stick and gives 9, slot 10 gives all 5, so the chest's 1
        // becomes 1 + 9 + 5 = 15; the apples do not match and stay.
        assertEquals("1 stick, -, 3 apple", main(9, 12));
        assertEquals("15 minecraft:stick", menu.getContainer().getItem(0).toString());
    }

    @Test
    void nemosOwnSlotLockingIsOff() throws Exception {
        Files.createDirectories(ConfigService.directory());
        Files.writeString(ConfigService.directory().resolve(ConfigService.LOCKED_SLOTS_FILE), "[1]");
        // A lock written to Nemo's file before loading is not taken in: the loaded set is empty.
        ConfigService.loadLockedSlotsConfig();
        assertEquals("[]", ConfigService.lockedSlots().toString());
        assertFalse(LockedSlotService.getInstance().isLocked(10, 9));
        // Checking or toggling a lock returns false, and adding to the locked set is refused.
        assertFalse(LockedSlotService.getInstance().toggleLock(10, 9));
        assertFalse(ConfigService.lockedSlots().add(new LockedSlotsConfig.LockedSlot(2)));
        ConfigService.getInstance().writeConfig(true, ConfigService.LOCKED_SLOTS_FILE, ConfigService.lockedSlots());
        // Writing the set back leaves the file as it was, still holding the lock written above.
        assertEquals("[1]", Files.readString(ConfigService.directory().resolve(ConfigService.LOCKED_SLOTS_FILE)));
    }

    @Test
    void altIsStrippedOnlyWhileNemoIsLoaded() throws ReflectiveOperationException {
        MouseButtonEvent altShiftClick = new MouseButtonEvent(10, 20, new MouseButtonInfo(1, MouseButtonEvent.ALT | MouseButtonEvent.SHIFT));
        // The alt flag is removed and shift kept, giving an event equal to a plain shift click.
        assertEquals(new MouseButtonEvent(10, 20, new MouseButtonInfo(1, MouseButtonEvent.SHIFT)), NemoCompat.withoutAlt(altShiftClick));
        FabricLoader.LOADED_MOD_IDS.remove(NemoCompat.MOD_ID);
        forgetLoaded();
        // Without Nemo the very same event object comes back, untouched.
        assertSame(altShiftClick, NemoCompat.withoutAlt(altShiftClick));
    }

    /** Start 9, end 14, favorites 9 and 11: targets skip them, an item on its target is left out, the rest past the end stay. */
    @Test
    void sortPlanFillsTargetsAroundFavoritesWithinTheRange() {
        for (int i = 9; i < 14; i++) inventory.setItem(i, new ItemStack(Items.STICK, 1));
        FavoriteSlots.favorite(9);
        FavoriteSlots.favorite(11);
        // Items at 13, 10 and 12 take targets 10, 12 and 13 in that order, 11 being skipped as a
        // favorite. In the second plan, with end 13, slot 10 is already on its target and is left
        // out, 13 takes 12, and 12 has no target below 13 left, so it stays.
        assertEquals("{13=10, 10=12, 12=13}", NemoSortPlan.swapMap(player.inventoryMenu, entries(13, 10, 12), 9, 14).toString());
        assertEquals("{13=12}", NemoSortPlan.swapMap(player.inventoryMenu, entries(10, 13, 12), 9, 13).toString());
    }

    private static List<Map.Entry<Integer, ItemStack>> entries(int... slots) {
        List<Map.Entry<Integer, ItemStack>> entries = new ArrayList<>();
        // Every stack is empty, so the expected maps follow only from the slot order and the
        // favorites.
        for (int slot : slots) entries.add(new AbstractMap.SimpleEntry<>(slot, ItemStack.EMPTY));
        return entries;
    }
}
