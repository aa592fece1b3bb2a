/*
 * Tests how favorite marks are made with the favorite key, stored per world or server, carried
 * along with their items, and decoded from index numbers and saved files. join and rejoin
 * reproduce the connect order: quit hook, fresh TestWorld player, server or singleplayer save
 * chosen by whether the name has a dot, the mod's join hook, then the inventory content packet.
 * tick runs the game tick before the mod's own. leave releases left Alt, resets lobby mode and
 * closes the screen so no marking input carries over into the next test.
 */
package torririx.favoriteitems.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torririx.favoriteitems.util.TestWorld.MC;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.inventory.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.FavoriteItemsClient;
import torririx.favoriteitems.config.FavoriteItemsConfig;

/** Favorites marked with the key in the screens, kept per world or server, following their items; then the rules. */
class FavoriteSlotsTest {
    /**
     * Modifier bit passed for shift-clicks; click() applies it only to press and release.
     */
    private static final int SHIFT = 0x0001;

    @AfterEach
    void leave() {
        // Several tests hold left Alt, the key that marks slots while clicking; releasing it keeps
        // later tests' clicks from marking.
        InputConstants.setKeyDown(InputConstants.KEY_LALT, false);
        MC.gui.setScreen(null);
        FavoriteItemsClient.onPlayerQuit();
        MC.setSingleplayerServer(null);
        MC.setCurrentServer(null);
        // Only the lobby test turns this on; off is the value the other tests expect.
        FavoriteItemsConfig.lobbyFavorites = false;
        TestWorld.leave();
    }

    /** As the start joins: the loader's join event enters the scope, then the server sends the inventory. */
    private static LocalPlayer join(String where) throws IOException {
        // A name with a dot is taken as a server address, anything else as a world save; deleting
        // its scope file first makes the scope start with no marks, while rejoin keeps the file.
        boolean server = where.contains(".");
        Files.deleteIfExists(server ? FavoriteSlots.serverScopeFile(where) : FavoriteSlots.worldScopeFile(where));
        return rejoin(where);
    }

    private static LocalPlayer rejoin(String where) {
        FavoriteItemsClient.onPlayerQuit();
        LocalPlayer player = TestWorld.join();
        // Exactly one of the two server fields is set, both before onPlayerJoin, so the hook sees
        // the world or server whose scope it enters.
        MC.setCurrentServer(where.contains(".") ? new ServerData("Minecraft Server", where) : null);
        MC.setSingleplayerServer(where.contains(".") ? null : new IntegratedServer(Path.of("saves", where)));
        FavoriteItemsClient.onPlayerJoin();
        // Container id 0 is the player's inventory menu; resending its own items imitates the
        // server's first full inventory after joining.
        player.connection.handleContainerContent(new ClientboundContainerSetContentPacket(0, 0, player.inventoryMenu.getItems(), ItemStack.EMPTY));
        return player;
    }

    /** Client ticks as the loaders run them: the game's tick, then the mod's at its end. */
    private static void tick(int n) {
        for (int i = 0; i < n; i++) {
            MC.tick();
            FavoriteItemsClient.onClientTick(MC);
        }
    }

    private static void give(int slot, Item item, int count) {
        MC.player.getInventory().setItem(slot, new ItemStack(item, count));
    }

    private static void press(InputConstants.Key key) {
        // KeyMapping.click counts one press for the mapping bound to the key; the tests tick once
        // after each press before checking its effect.
        KeyMapping.click(key);
    }

    private static MouseButtonEvent at(AbstractContainerScreen<?> screen, int menuSlot, int modifiers) {
        // Keys of the form "slot N" give menu slot N's position; 8 is added on both axes to aim
        // inside the slot, with the left button and the given modifier bits.
        int[] xy = screen.slotPositions(0, 0).get("slot " + menuSlot);
        return new MouseButtonEvent(xy[0] + 8, xy[1] + 8, new MouseButtonInfo(InputConstants.MOUSE_BUTTON_LEFT, modifiers));
    }

    private static void click(AbstractContainerScreen<?> screen, int menuSlot, int modifiers) {
        // The hover move uses no modifiers; only press and release carry them.
        screen.mouseMoved(at(screen, menuSlot, 0).x(), at(screen, menuSlot, 0).y());
        screen.mouseClicked(at(screen, menuSlot, modifiers), false);
        screen.mouseReleased(at(screen, menuSlot, modifiers));
    }

    private static AbstractContainerScreen<?> openChest(int id, String title, ItemStack first) {
        MC.player.connection.handleOpenScreen(new ClientboundOpenScreenPacket(id, MenuType.GENERIC_9x3, Component.translatable(title)));
        // The set-slot packet puts first into the chest's slot 0 under state id 1, so the chest
        // has a non-empty slot to click, since empty slots take no mark.
        MC.player.connection.handleContainerSetSlot(new ClientboundContainerSetSlotPacket(id, 1, 0, first));
        return (AbstractContainerScreen<?>) MC.gui.screen();
    }

    @Test
    void theFavoriteKeyMarksClickedAndDraggedSlotsWithASoundButNotEmptySlotsOrUnderACarriedStack() throws IOException {
        join("FavMark");
        give(0, Items.STICK, 5);
        give(1, Items.APPLE, 3);
        give(2, Items.BREAD, 2);
        press(MC.options.keyInventory.getDefaultKey());
        tick(1);
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) MC.gui.screen();
        // The inventory key opened the screen only after tick(1); the sound count taken here is
        // the baseline for the marking sounds.
        int sounds = MC.getSoundManager().played().size();
        InputConstants.setKeyDown(InputConstants.KEY_LALT, true);
        // Marked from hotbar slot 0 over 1 to 2 (menu slots 36-38); empty slot 3 stays as it is.
        screen.mouseClicked(at(screen, 36, 0), false);
        // A drag from 36 to 38 with Alt held marks all three hotbar slots, one sound each, three
        // in all; the click on empty slot 39 adds neither a mark nor a sound.
        screen.mouseDragged(at(screen, 38, 0), 36, 0);
        screen.mouseReleased(at(screen, 38, 0));
        click(screen, 39, 0);
        assertEquals(Set.of(0, 1, 2), FavoriteSlots.currentFavorites());
        assertEquals(3, MC.getSoundManager().played().size() - sounds);
        // A drag begun on a favorite clears.
        screen.mouseClicked(at(screen, 37, 0), false);
        // The drag starts on 37, already a favorite, so 37 and 38 are cleared and only 0 stays.
        screen.mouseDragged(at(screen, 38, 0), 18, 0);
        screen.mouseReleased(at(screen, 38, 0));
        assertEquals(Set.of(0), FavoriteSlots.currentFavorites());
        // With a stack carried, the key does nothing.
        InputConstants.setKeyDown(InputConstants.KEY_LALT, false);
        // With Alt up this is a plain click that lifts the apples onto the cursor.
        click(screen, 37, 0);
        InputConstants.setKeyDown(InputConstants.KEY_LALT, true);
        screen.mouseClicked(at(screen, 38, 0), false);
        assertEquals(Set.of(0), FavoriteSlots.currentFavorites());
    }

    @Test
    void marksAreKeptPerWorldOrServerAndEnderChestSlotsWhileItsTitleShows() throws IOException {
        join("FavKept");
        give(0, Items.STICK, 5);
        // Toggling slot 0 and ticking writes the world file; the saved value is the item id
        // followed by @ and more text.
        FavoriteSlots.toggle(0);
        tick(1);
        assertTrue(Files.readString(FavoriteSlots.worldScopeFile("FavKept")).contains("\"0\":\"minecraft:stick@"));

        // Joining a server address starts a separate scope, so the world's mark on slot 0 does not
        // show here.
        join("fav.example.net");
        give(0, Items.STICK, 5);
        assertFalse(FavoriteSlots.isFavorite(0));
        InputConstants.setKeyDown(InputConstants.KEY_LALT, true);
        // Clicking slot 0 of a chest titled as an ender chest marks index 1000, in the ender
        // chest's range, not the inventory's 0.
        click(openChest(1, "container.enderchest", new ItemStack(Items.DIAMOND)), 0, 0);
        assertTrue(FavoriteSlots.isMarked(1000));
        // A plain chest's slot 0 is not the ender chest's.
        assertFalse(FavoriteSlots.isFavorite(openChest(2, "container.chest", new ItemStack(Items.DIAMOND)).getMenu(), 0));
        assertTrue(Files.readString(FavoriteSlots.serverScopeFile("fav.example.net")).contains("\"1000\""));

        // rejoin keeps the world file, so the saved mark on slot 0 comes back once the stick is
        // there and a tick has run.
        rejoin("FavKept");
        give(0, Items.STICK, 5);
        tick(1);
        assertEquals(Set.of(0), FavoriteSlots.currentFavorites());
    }

    @Test
    void marksFollowShiftClicksNumberKeySwapsTopUpsAndACarriedStackPutBackOnClose() throws IOException {
        LocalPlayer player = join("FavFollow");
        give(0, Items.APPLE, 5);
        give(1, Items.STICK, 3);
        FavoriteSlots.favorite(0);
        FavoriteSlots.favorite(1);
        AbstractContainerScreen<?> screen = new InventoryScreen(player);
        // The screen is set directly, so no tick is needed before clicking.
        MC.gui.setScreen(screen);
        // Shift-click: the hotbar's apples go to the main inventory, their mark with them.
        click(screen, 36, SHIFT);
        // The key press over menu slot 37 moves the sticks to inventory slot 3, and the set {9, 3}
        // shows both marks moved with their items.
        screen.mouseMoved(at(screen, 37, 0).x(), at(screen, 37, 0).y());
        screen.keyPressed(new KeyEvent(33, 33, 0));
        assertEquals(Set.of(9, 3), FavoriteSlots.currentFavorites());
        // Apples shift-clicked from a chest top up the favorite apples and stay out of the other slots.
        screen = openChest(1, "container.chest", new ItemStack(Items.APPLE, 10));
        // Shift-clicking the chest's 10 apples adds them to the favorite stack in slot 9: 5 + 10 =
        // 15.
        click(screen, 0, SHIFT);
        assertEquals(15, player.getInventory().getItem(9).getCount());
        // The favorite apples carried when the screen closes go back to the first free slot, 0, and are marked there.
        click(screen, 27, 0);
        MC.gui.setScreen(null);
        tick(1);
        assertEquals(Set.of(0, 3), FavoriteSlots.currentFavorites());
    }

    @Test
    void marksFollowTheOffhandSwapWithUsesAndDropsHeldMeanwhileAPickBlockAndArmourEquippedByUse() throws IOException {
        LocalPlayer player = join("FavHands");
        give(0, Items.STICK, 5);
        give(40, Items.APPLE, 3);
        give(20, Items.STONE, 8);
        give(2, Items.IRON_HELMET, 1);
        // Sticks in 0, stone in 20 and the helmet in 2 are marked; the apples in the offhand, 40,
        // are not.
        for (int index : new int[] {0, 20, 2}) FavoriteSlots.favorite(index);
        tick(1);
        // The key asks the server; until the swap shows up a tick later, uses and drops are held.
        press(MC.options.keySwapOffhand.getDefaultKey());
        tick(1);
        // After the key and one tick the swap is still pending, so the offhand use fails.
        assertEquals(InteractionResult.FAIL, MC.gameMode.useItem(player, InteractionHand.OFF_HAND));
        press(MC.options.keyDrop.getDefaultKey());
        tick(1);
        // The drop is held as well: slot 0 now holds the 3 apples from the offhand, none dropped,
        // and the sticks' mark has moved to 40.
        assertEquals(3, player.getInventory().getItem(0).getCount());
        assertEquals(Set.of(40, 20, 2), FavoriteSlots.currentFavorites());
        // Middle click on a stone block brings the favorite stone to the free hotbar slot 1.
        MC.level.setBlock(BlockPos.ZERO, Blocks.STONE.defaultBlockState(), 3);
        TestWorld.look(BlockPos.ZERO, Direction.UP);
        press(MC.options.keyPickItem.getDefaultKey());
        tick(1);
        // The helmet put on by use.
        player.getInventory().setSelectedSlot(2);
        MC.hitResult = null;
        // With the hit result cleared, startUseItem uses the held helmet, which goes on the head,
        // index 39; its mark moves there, and the pick has left the stone's mark on hotbar slot 1.
        MC.startUseItem();
        assertEquals(Set.of(40, 1, 39), FavoriteSlots.currentFavorites());
    }

    @Test
    void indexMapping() {
        LocalPlayer player = TestWorld.join();
        SimpleContainer chest = new SimpleContainer(27);
        // Without any screen only the player's inventory and the ender chest container map to mark
        // indexes: 40 stays 40, ender chest slot 3 becomes 1003 and a plain 27-slot container
        // gives -1.
        assertEquals(40, FavoriteSlots.resolveIndex(player.getInventory(), 40));
        assertEquals(1003, FavoriteSlots.resolveIndex(new PlayerEnderChestContainer(), 3));
        assertEquals(-1, FavoriteSlots.resolveIndex(chest, 3));
        // menuSlotOf maps the other way, into the inventory menu: hotbar 0 is menu 36, index 39 is
        // menu 5 and the offhand 40 is menu 45.
        assertEquals(36, FavoriteSlots.menuSlotOf(player.inventoryMenu, 0));
        assertEquals(5, FavoriteSlots.menuSlotOf(player.inventoryMenu, 39));
        assertEquals(45, FavoriteSlots.menuSlotOf(player.inventoryMenu, 40));
        // 99 999 is still an ender chest index and 100 000 already a storage one.
        assertTrue(FavoriteSlots.isEnderChestIndex(99_999) && !FavoriteSlots.isEnderChestIndex(100_000) && FavoriteSlots.isStorageIndex(100_000));
        // A storage's own slots count from 100000 while it is the player's menu; its inventory part does not.
        ChestMenu storage = ChestMenu.threeRows(1, player.getInventory());
        // The storage is registered with a random id and 27 slots before it becomes the player's
        // menu.
        FavoriteSlots.onStorageOpened(storage, UUID::randomUUID, () -> 27);
        player.containerMenu = storage;
        assertEquals(100_026, FavoriteSlots.slotIndex(storage.getSlot(26)));
        assertEquals(9, FavoriteSlots.slotIndex(storage.getSlot(27)));
        // Any other container's slot is the ender chest's while a screen with its title is open.
        MC.gui.setScreen(new AbstractContainerScreen<>(storage, player.getInventory(), Component.translatable("container.enderchest")) { });
        // With the ender-chest-titled screen open, the plain container that gave -1 above now maps
        // slot 3 to 1003.
        assertEquals(1003, FavoriteSlots.resolveIndex(chest, 3));
    }

    @Test
    void marksAreSavedAsItemAtKeyAndAnyTextThatIsNoItemLoadsAsUnlearned() throws IOException {
        Path file = FavoriteSlots.worldScopeFile("FavMarks");
        Files.createDirectories(file.getParent());
        // The storage entry under a UUID key is nested under "storages" and holds per-slot values
        // in the same form as the root.
        String storage = "{\"3f2504e0-4f89-11d3-9a0c-0305e82c3301\":{\"0\":\"\",\"1\":\"minecraft:apple@k\"}}";
        Files.writeString(file, "{\"0\":\"minecraft:stick@a@b\",\"1\":\"minecraft:stick@\",\"2\":\"minecraft:no_such_item\","
                + "\"3\":\"Not an id\",\"4\":\"\",\"storages\":" + storage + "}");
        // Entering the scope loads the file, and save() writes it back so the assertion shows what
        // each value became.
        FavoriteSlots.enterScope(file);
        FavoriteSlots.save();
        // Read back: a valid id with two @ parts stays as written, a trailing @ with nothing after
        // it is removed, an unknown id and text that is no id become empty values, and the
        // storage's empty entry is left out while the root's is kept.
        assertEquals(JsonParser.parseString("{\"0\":\"minecraft:stick@a@b\",\"1\":\"minecraft:stick\",\"2\":\"\",\"3\":\"\",\"4\":\"\","
                + "\"storages\":{\"3f2504e0-4f89-11d3-9a0c-0305e82c3301\":{\"1\":\"minecraft:apple@k\"}}}"), JsonParser.parseString(Files.readString(file)));
        // A root key that is no slot number drops the whole file.
        Files.writeString(file, "{\"0\":\"\",\"x\":\"\"}");
        FavoriteSlots.enterScope(file);
        // The rejected file leaves the scope with no marks, so slot 0, though listed in it, is not
        // marked.
        assertFalse(FavoriteSlots.isMarked(0));
    }

    @Test
    void inLobbyModeAMarkOutlivesAReplacementButNotARealChangeOrTheFirstTickAfterCreative() throws IOException {
        FavoriteItemsConfig.lobbyFavorites = true;
        LocalPlayer player = join("FavLobby");
        Inventory inventory = player.getInventory();
        give(0, Items.DIAMOND_SWORD, 1);
        give(1, Items.APPLE, 3);
        FavoriteSlots.favorite(0);
        FavoriteSlots.favorite(1);
        tick(1);
        // Five slots change in one tick: a replacement, not moves; the marks wait for their items.
        inventory.setItem(0, ItemStack.EMPTY);
        for (int i = 1; i < 5; i++) give(i, Items.DIRT, 1);
        tick(1);
        // Marked and favorite differ here: the mark on 1 is kept while its slot holds dirt rather
        // than the apples.
        assertTrue(FavoriteSlots.isMarked(0) && FavoriteSlots.isMarked(1) && !FavoriteSlots.isFavorite(1));
        give(0, Items.DIAMOND_SWORD, 1);
        give(1, Items.APPLE, 3);
        for (int i = 2; i < 5; i++) inventory.setItem(i, ItemStack.EMPTY);
        tick(1);
        // With the sword and apples back and slots 2 to 4 emptied, both marks show as favorites
        // again.
        assertEquals(Set.of(0, 1), FavoriteSlots.currentFavorites());
        // The server's whole content is a replacement however little changed; one slot changing on its own is real.
        inventory.setItem(1, ItemStack.EMPTY);
        // Slot 1 is emptied and the full content packet arrives in the same tick, so the emptying
        // counts as part of a replacement and the mark on 1 stays.
        player.connection.handleContainerContent(new ClientboundContainerSetContentPacket(0, 0, player.inventoryMenu.getItems(), ItemStack.EMPTY));
        tick(1);
        assertTrue(FavoriteSlots.isMarked(1));
        // Slot 0 emptied alone, with no packet, is a real change and takes its mark.
        inventory.setItem(0, ItemStack.EMPTY);
        tick(1);
        assertFalse(FavoriteSlots.isMarked(0));
        // Emptied while in creative: gone on the first tick back.
        player.getAbilities().instabuild = true;
        tick(1);
        player.getAbilities().instabuild = false;
        tick(1);
        assertFalse(FavoriteSlots.isMarked(1));
    }

    @Test
    void anUnseenPickIsDroppedAfterAHundredTicksAndAPartReturnMarksItsBestSlotAfterSixty() throws IOException {
        LocalPlayer player = join("FavTimeouts");
        Inventory inventory = player.getInventory();
        give(20, Items.STONE, 8);
        FavoriteSlots.favorite(20);
        tick(1);
        // The pick request names slot 20, whose stone is then taken away and never seen again.
        FavoriteSlots.onPickItemRequested(inventory, 20);
        inventory.setItem(20, ItemStack.EMPTY);
        // After 100 ticks the mark is still waiting; the 101st tick drops it.
        tick(100);
        assertTrue(FavoriteSlots.isMarked(20));
        tick(1);
        assertFalse(FavoriteSlots.isMarked(20));
        // Ten apples go back; four and two arrive.
        FavoriteSlots.onCarriedFavoriteReturned(inventory, new ItemStack(Items.APPLE, 10));
        give(5, Items.APPLE, 4);
        give(6, Items.APPLE, 2);
        // Nothing is marked for 59 ticks; on the 60th the mark goes to slot 5, which holds the
        // larger part, 4 against 2.
        tick(59);
        assertEquals(Set.of(), FavoriteSlots.currentFavorites());
        tick(1);
        assertEquals(Set.of(5), FavoriteSlots.currentFavorites());
    }

    @Test
    void aHandSwapResolvesOnceBothSlotsShowItAndIsDroppedAfterAHundredUnmatchedTicks() {
        HandSwapTracker<String> tracker = new HandSwapTracker<>(String::equals, 40);
        // The map gives each slot's current item, read through slots::get on every tick.
        Map<Integer, String> slots = new HashMap<>(Map.of(2, "sword", 40, "shield"));
        // Requesting a swap at slot 2 makes both 2 and 40 pending and leaves 3 alone.
        tracker.request(2, "sword", "shield", true, false);
        assertTrue(tracker.isPending(2) && tracker.isPending(40) && !tracker.isPending(3));
        slots.put(2, "shield");
        // One slot showing its new item is not enough, so nothing resolves yet.
        assertEquals(Optional.empty(), tracker.tick(slots::get));
        slots.put(40, "sword");
        // Once 40 shows the sword as well, the resolution names slot 2 with the two flags in
        // swapped order, true, false becoming false, true, and nothing stays pending.
        assertEquals(Optional.of(new HandSwapTracker.Resolution(2, false, true)), tracker.tick(slots::get));
        assertFalse(tracker.hasPending());
        // A second request whose items never appear in the slots.
        tracker.request(2, "shield", "sword", false, true);
        for (int i = 0; i < 100; i++) tracker.tick(slots::get);
        // After 100 unmatched ticks the request is still pending; the next tick drops it.
        assertTrue(tracker.hasPending() && !tracker.isInFlight(100) && tracker.isInFlight(101));
        tracker.tick(slots::get);
        assertFalse(tracker.hasPending());
    }
}
