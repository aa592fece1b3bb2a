/*
 * Checks that favorite stacks resist dropping, throwing, quick-moving, splitting, spreading and
 * gathering, driving the shared client MC through screen input and through game-mode and helper
 * calls directly. join() gives favorite oak planks in hotbar slot 0 and plain sticks in slot 1
 * before every test; leave() closes the screen, runs the quit hook, clears both server fields and
 * restores the BLOCK drop mode. The click helpers turn a menu slot into screen coordinates and
 * send move, press and release in that order. Results are read as stack strings such as "16
 * minecraft:oak_planks", dropped entities and swing counts.
 */
package torririx.favoriteitems.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torririx.favoriteitems.util.TestWorld.MC;

import java.nio.file.Path;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.FavoriteItemsClient;
import torririx.favoriteitems.config.DropFavoriteMode;
import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.extension.ExtensionContainerScreen;

/** Drop and click protection: the drop key, clicks in a screen, clicks from elsewhere; then the rules. */
class DropProtectionTest {
    /**
     * Translation key compared with TestWorld.actionBar() to tell that a drop or throw of a
     * favorite was refused.
     */
    private static final String DROP_BLOCKED = "message.favoriteitems.drop_blocked";
    private static final int LEFT = InputConstants.MOUSE_BUTTON_LEFT;
    private static final int RIGHT = InputConstants.MOUSE_BUTTON_RIGHT;
    /**
     * Replaced in every join(), so each test works on a freshly joined player and its inventory.
     */
    private LocalPlayer player;
    private Inventory inventory;

    @BeforeEach
    void join() {
        player = TestWorld.join();
        inventory = player.getInventory();
        // Favorite planks in hotbar slot 0 (menu slot 36), plain sticks in slot 1 (menu slot 37).
        give(0, Items.OAK_PLANKS, 16);
        give(1, Items.STICK, 5);
        // Marks hotbar index 0, so the planks are guarded while the sticks in slot 1 are the
        // unguarded case in every test.
        FavoriteSlots.favorite(0);
    }

    @AfterEach
    void leave() {
        // Teardown closes the screen before the quit hook runs; the drop mode goes back to BLOCK
        // because two tests switch it, and the first test expects blocking from the start.
        MC.gui.setScreen(null);
        FavoriteItemsClient.onPlayerQuit();
        MC.setCurrentServer(null);
        MC.setSingleplayerServer(null);
        FavoriteItemsConfig.dropFavorites = DropFavoriteMode.BLOCK;
        TestWorld.leave();
    }

    private void give(int slot, Item item, int count) {
        inventory.setItem(slot, new ItemStack(item, count));
    }

    /**
     * Uses the stack's string form, count then item id, so one assertEquals checks both at once.
     */
    private String at(int slot) {
        return inventory.getItem(slot).toString();
    }

    /**
     * Keeps the order in which the player dropped entities, so expected lists must name drops in
     * the order they happened.
     */
    private List<String> dropped() {
        return player.dropped.stream().map(drop -> drop.getItem().toString()).toList();
    }

    private InventoryScreen openInventory() {
        InventoryScreen screen = new InventoryScreen(player);
        MC.gui.setScreen(screen);
        return screen;
    }

    private static MouseButtonEvent event(double x, double y, int button, boolean shift) {
        // The modifier mask is MouseButtonEvent.SHIFT for a shift-click and 0 otherwise; the same
        // event is built for press and release.
        return new MouseButtonEvent(x, y, new MouseButtonInfo(button, shift ? MouseButtonEvent.SHIFT : 0));
    }

    private static double[] centre(AbstractContainerScreen<?> screen, int menuSlot) {
        // slotPositions(0, 0) maps keys of the form "slot N" to a coordinate pair for menu slot N;
        // the clicks aim 8 pixels in on both axes.
        int[] xy = screen.slotPositions(0, 0).get("slot " + menuSlot);
        return new double[] {xy[0] + 8, xy[1] + 8};
    }

    /** A press and release at the slot's centre, as the start's clickslot. */
    private static void click(AbstractContainerScreen<?> screen, int menuSlot, int button, boolean shift) {
        double[] xy = centre(screen, menuSlot);
        // The mouse is moved first so the hovered slot is the clicked one; press and release then
        // hit the same point with the same button and modifiers.
        screen.mouseMoved(xy[0], xy[1]);
        screen.mouseClicked(event(xy[0], xy[1], button, shift), false);
        screen.mouseReleased(event(xy[0], xy[1], button, shift));
    }

    private static void clickOutside(AbstractContainerScreen<?> screen) {
        // Point (5, 5) is used as a spot off the slots, where a left click tries to drop whatever
        // the cursor holds.
        screen.mouseClicked(event(5, 5, LEFT, false), false);
        screen.mouseReleased(event(5, 5, LEFT, false));
    }

    /** The drop key over the hovered slot; with Ctrl, the whole stack. */
    private static void dropKey(AbstractContainerScreen<?> screen, int menuSlot, boolean control) {
        double[] xy = centre(screen, menuSlot);
        screen.mouseMoved(xy[0], xy[1]);
        // Both cases send the same key code; only the CONTROL modifier decides between one item
        // and the whole stack.
        screen.keyPressed(new KeyEvent(20, 20, control ? MouseButtonEvent.CONTROL : 0));
    }

    @Test
    void theDropKeyKeepsAFavoritePerTheDropModeAndDropsANonFavoriteWithASwing() {
        // In the default BLOCK mode both a single-item and a whole-stack drop of the selected
        // favorite are refused: the stack stays at 16, the refusal shows, nothing drops and the
        // arm does not swing.
        MC.gameMode.dropItem(player, false);
        MC.gameMode.dropItem(player, true);
        assertEquals("16 minecraft:oak_planks", at(0));
        assertEquals(DROP_BLOCKED, TestWorld.actionBar());
        assertEquals(List.of(), dropped());
        assertEquals(0, player.swings);
        // Keep Last Item: the whole stack but one goes, and the arm swings.
        FavoriteItemsConfig.dropFavorites = DropFavoriteMode.BLOCK_LAST_STACK_ITEM;
        // From 16 planks the whole-stack drop throws 15 and keeps 1, which gives the "15
        // minecraft:oak_planks" entry asserted below.
        MC.gameMode.dropItem(player, true);
        assertEquals("1 minecraft:oak_planks", at(0));
        assertEquals(1, player.swings);
        // Selecting hotbar slot 1 switches to the plain sticks, which drop whole with no refusal,
        // so swings reach 2 and the dropped list gains all five sticks after the planks.
        inventory.setSelectedSlot(1);
        MC.gameMode.dropItem(player, true);
        assertTrue(inventory.getItem(1).isEmpty());
        assertEquals(List.of("15 minecraft:oak_planks", "5 minecraft:stick"), dropped());
        assertEquals(2, player.swings);
        assertNull(TestWorld.actionBar());
    }

    @Test
    void inAScreenAFavoriteIsNeitherThrownNorDroppedOutsideNorSplitSpreadOrGathered() {
        // With a singleplayer server set, the double click further down gathers around the
        // favorite, unlike the refusal asserted in the test that sets a current server instead.
        MC.setSingleplayerServer(new IntegratedServer(Path.of("saves", "Drops")));
        // Plain planks in main slots 9 and 10 hold 10 and 5, the 15 that the double click later
        // gathers.
        give(9, Items.OAK_PLANKS, 10);
        give(10, Items.OAK_PLANKS, 5);
        InventoryScreen screen = openInventory();
        // The Ctrl drop key is refused, the left click then lifts all 16 favorite planks onto the
        // cursor, and the click outside is refused, so the cursor still carries 16 and the refusal
        // shows.
        dropKey(screen, 36, true);
        click(screen, 36, LEFT, false);
        clickOutside(screen);
        assertEquals("16 minecraft:oak_planks", screen.getMenu().getCarried().toString());
        assertEquals(DROP_BLOCKED, TestWorld.actionBar());
        // A right click on an empty slot would put down one of the favorite stack: refused.
        click(screen, 38, RIGHT, false);
        // Menu slot 38 is hotbar slot 2, so inventory slot 2 staying empty proves no single plank
        // was put down.
        assertTrue(inventory.getItem(2).isEmpty());
        // A drag over two slots lays the whole favorite stack into the last one instead of spreading it.
        double[] from = centre(screen, 38);
        double[] to = centre(screen, 39);
        // Press on slot 38, a drag event at the start point, one more at slot 39, then release
        // there; all 16 end in hotbar slot 3 and the mark moves with them.
        screen.mouseClicked(event(from[0], from[1], LEFT, false), false);
        screen.mouseDragged(event(from[0], from[1], LEFT, false), 0, 0);
        screen.mouseDragged(event(to[0], to[1], LEFT, false), 18, 0);
        screen.mouseReleased(event(to[0], to[1], LEFT, false));
        assertEquals("16 minecraft:oak_planks", at(3));
        assertTrue(FavoriteSlots.isFavorite(3));
        // A double click with the plain planks gathers all but the favorite ones.
        click(screen, 9, LEFT, false);
        double[] plain = centre(screen, 9);
        // The click on slot 9 lifted its 10 plain planks; this press with the double-click flag
        // gathers the 5 from slot 10 for 15 carried, while the 16 favorite planks in slot 3 stay.
        screen.mouseClicked(event(plain[0], plain[1], LEFT, false), true);
        screen.mouseReleased(event(plain[0], plain[1], LEFT, false));
        assertEquals("15 minecraft:oak_planks", screen.getMenu().getCarried().toString());
        assertEquals("16 minecraft:oak_planks", at(3));
        // The plain sticks are thrown and dropped outside.
        click(screen, 9, LEFT, false);
        dropKey(screen, 37, false);
        click(screen, 37, LEFT, false);
        clickOutside(screen);
        assertEquals(List.of("1 minecraft:stick", "4 minecraft:stick"), dropped());
    }

    @Test
    void aShiftClickOnTheCraftingResultCraftsIntoTheFavoriteWhereVanillaFillsTheLastHotbarSlot() {
        // The favorite sticks grow to 60, so 64 minus 60 leaves room for exactly one craft of
        // four; grid slots 1 and 3 each hold 3 planks, enough for three crafts.
        give(1, Items.STICK, 60);
        give(8, Items.STICK, 5);
        FavoriteSlots.favorite(1);
        InventoryScreen screen = openInventory();
        InventoryMenu menu = screen.getMenu();
        menu.getSlot(1).set(new ItemStack(Items.OAK_PLANKS, 3));
        menu.getSlot(3).set(new ItemStack(Items.OAK_PLANKS, 3));
        // Shift-click on result slot 0: one craft fills the favorite to 64 and uses one plank from
        // each grid slot, and the shift-click stops there with slot 8 untouched.
        click(screen, 0, LEFT, true);
        // Room for one craft of four in the favorite; the next one goes where vanilla puts it.
        assertEquals("64 minecraft:stick", at(1));
        assertEquals("5 minecraft:stick", at(8));
        assertEquals("2 minecraft:oak_planks", menu.getSlot(1).getItem().toString());
        // The second shift-click finds no favorite room and takes the plain path: the two crafts
        // left add 8 sticks to slot 8, 5 + 8 = 13.
        click(screen, 0, LEFT, true);
        assertEquals("13 minecraft:stick", at(8));
    }

    @Test
    void clicksFromOutsideTheScreenMayNotQuickMoveOrThrowAFavoriteButTheScreensOwnClicksAndPlainStacksPass() {
        AbstractContainerMenu menu = player.inventoryMenu;
        // Calls go straight to gameMode.handleContainerInput on the player's own inventory menu
        // with no screen open; quick move and throw on menu slot 36, the favorite planks, are both
        // refused, so slot 0 keeps 16.
        MC.gameMode.handleContainerInput(menu.containerId, 36, 0, ContainerInput.QUICK_MOVE, player);
        MC.gameMode.handleContainerInput(menu.containerId, 36, 1, ContainerInput.THROW, player);
        assertEquals("16 minecraft:oak_planks", at(0));
        // The plain sticks in menu slot 37 quick-move to main slot 9, and a throw with button 1 on
        // menu slot 9 drops all 5.
        MC.gameMode.handleContainerInput(menu.containerId, 37, 0, ContainerInput.QUICK_MOVE, player);
        assertEquals("5 minecraft:stick", at(9));
        MC.gameMode.handleContainerInput(menu.containerId, 9, 1, ContainerInput.THROW, player);
        assertEquals(List.of("5 minecraft:stick"), dropped());
        // The same quick move of the favorite passes as the screen's own shift-click: the planks
        // land in slot 9, just emptied by the throw, and the mark follows.
        click(openInventory(), 36, LEFT, true);
        assertEquals("16 minecraft:oak_planks", at(9));
        assertTrue(FavoriteSlots.isFavorite(9));
    }

    /** The rules per container input that the player-facing tests above do not take. */
    @Test
    void cancelsSlotClickPerContainerInput() {
        // A favorite sword in hotbar slot 2 adds a non-stackable favorite for the ALLOW_STACKABLE
        // case below.
        give(2, Items.DIAMOND_SWORD, 1);
        FavoriteSlots.favorite(2);
        // Opens a 9x3 chest the way the server would, by an open-screen packet with container id
        // 1; the screen built for it also implements ExtensionContainerScreen, whose rule method
        // is called directly.
        MC.player.connection.handleOpenScreen(new ClientboundOpenScreenPacket(1, MenuType.GENERIC_9x3, Component.translatable("container.chest")));
        AbstractContainerScreen<?> chest = (AbstractContainerScreen<?>) MC.gui.screen();
        ExtensionContainerScreen rules = (ExtensionContainerScreen) chest;
        AbstractContainerMenu menu = chest.getMenu();
        // Menu slot 54 shows hotbar slot 0, 56 slot 2, 0 is the chest's first.
        assertTrue(rules.favoriteitems$cancelsSlotClick(menu.getSlot(54), 54, 0, ContainerInput.QUICK_MOVE));
        assertFalse(rules.favoriteitems$cancelsSlotClick(menu.getSlot(55), 55, 0, ContainerInput.QUICK_MOVE));
        // For SWAP the button is the hotbar slot to swap with: button 0 would pull the favorite
        // planks into the chest, button 1 only the plain sticks.
        assertTrue(rules.favoriteitems$cancelsSlotClick(menu.getSlot(0), 0, 0, ContainerInput.SWAP));
        assertFalse(rules.favoriteitems$cancelsSlotClick(menu.getSlot(0), 0, 1, ContainerInput.SWAP));
        // Gathering onto the favorite at slot 54 is refused, while CLONE, which copies a stack
        // rather than moving it, passes.
        assertTrue(rules.favoriteitems$cancelsSlotClick(menu.getSlot(54), 54, 0, ContainerInput.PICKUP_ALL));
        assertFalse(rules.favoriteitems$cancelsSlotClick(menu.getSlot(54), 54, 0, ContainerInput.CLONE));
        // Allow Stackable: the favorite planks may be thrown, the favorite sword not.
        FavoriteItemsConfig.dropFavorites = DropFavoriteMode.ALLOW_STACKABLE;
        // Button 1 with THROW is the whole-stack throw; the planks stack, so it passes, while the
        // single sword in slot 56 is still refused.
        assertFalse(rules.favoriteitems$cancelsSlotClick(menu.getSlot(54), 54, 1, ContainerInput.THROW));
        assertTrue(rules.favoriteitems$cancelsSlotClick(menu.getSlot(56), 56, 0, ContainerInput.THROW));
        // A right click lifts half and leaves the mark on the slot; the favorite sword swapped for the sticks takes its mark along.
        click(chest, 54, RIGHT, false);
        assertTrue(FavoriteSlots.isFavorite(0));
        // Putting the half back, lifting the sword from 56 and clicking 55 swaps it with the
        // sticks, so the sword and its mark sit in slot 1 while the cursor holds the sticks.
        click(chest, 54, LEFT, false);
        click(chest, 56, LEFT, false);
        click(chest, 55, LEFT, false);
        assertTrue(FavoriteSlots.isFavorite(1) && !FavoriteSlots.isFavorite(2));
        // The sticks swapped for the favorite planks: a favorite carried is neither thrown from the cursor nor gathered onto.
        click(chest, 54, LEFT, false);
        // The cursor now holds the favorite planks, and the rules refuse a throw and a gather even
        // on chest slot 0, which holds no favorite.
        assertTrue(rules.favoriteitems$cancelsSlotClick(menu.getSlot(0), 0, 0, ContainerInput.THROW));
        assertTrue(rules.favoriteitems$cancelsSlotClick(menu.getSlot(0), 0, 0, ContainerInput.PICKUP_ALL));
    }

    @Test
    void aDoubleClickOnAServerIsRefusedWhenItWouldGatherFromAFavorite() {
        // With a current server set, the click on slot 9 lifts the 10 plain planks and the gather
        // rule is then asked directly.
        MC.setCurrentServer(new ServerData("Minecraft Server", "drops.example.net"));
        give(9, Items.OAK_PLANKS, 10);
        InventoryScreen screen = openInventory();
        click(screen, 9, LEFT, false);
        ExtensionContainerScreen rules = (ExtensionContainerScreen) screen;
        // Refused while favorite slot 0 holds planks that the gather would take.
        assertTrue(rules.favoriteitems$cancelsSlotClick(screen.getMenu().getSlot(9), 9, 0, ContainerInput.PICKUP_ALL));
        // With sticks in slot 0 nothing favorite matches the carried planks, so the same gather
        // passes.
        give(0, Items.STICK, 16);
        assertFalse(rules.favoriteitems$cancelsSlotClick(screen.getMenu().getSlot(9), 9, 0, ContainerInput.PICKUP_ALL));
    }

    @Test
    void craftTopUpCraftsAsOftenAsTheFavoritesHaveRoomAndTheSmallestGridStackAllows() {
        // 62 favorite sticks leave room 2, less than the 4 a craft makes; the grid holds 3 and 2
        // planks.
        give(1, Items.STICK, 62);
        FavoriteSlots.favorite(1);
        InventoryMenu menu = player.inventoryMenu;
        menu.getSlot(1).set(new ItemStack(Items.OAK_PLANKS, 3));
        menu.getSlot(3).set(new ItemStack(Items.OAK_PLANKS, 2));
        // Room 2 for 4 sticks a craft: not handled, vanilla's shift-click goes on.
        assertFalse(CraftTopUp.run(menu, menu.getSlot(0)));
        // Slot 1 drops to 40 (room 24) and slot 2 becomes a second favorite with 50 (room 14).
        give(1, Items.STICK, 40);
        give(2, Items.STICK, 50);
        FavoriteSlots.favorite(2);
        // Room 24 + 14 = 38 is 9 crafts, the grid's smaller stack of 2 allows 2.
        assertTrue(CraftTopUp.run(menu, menu.getSlot(0)));
        // Both crafts, 8 sticks, go into slot 1 for 40 + 8 = 48, slot 2 keeps 50, each grid stack
        // loses 2 so 3 becomes 1, and nothing is left on the cursor.
        assertEquals("48 minecraft:stick", at(1));
        assertEquals("50 minecraft:stick", at(2));
        assertEquals("1 minecraft:oak_planks", menu.getSlot(1).getItem().toString());
        assertTrue(menu.getCarried().isEmpty());
    }

    @Test
    void slotClicksRefuseMovesTheyCannotFinish() {
        InventoryMenu menu = player.inventoryMenu;
        // 60 plain planks in slot 9 leave room for just 4 of the 16 favorite planks.
        give(9, Items.OAK_PLANKS, 60);
        // Different items, the same slot, a target without room for all (the rest goes back), a slot outside the menu.
        assertFalse(SlotClicks.moveContents(menu, menu.getSlot(36), menu.getSlot(37)));
        assertFalse(SlotClicks.moveContents(menu, menu.getSlot(36), menu.getSlot(36)));
        // Moving 16 into room 4 moves 4 and puts 12 back, and the call still reports false.
        assertFalse(SlotClicks.moveContents(menu, menu.getSlot(36), menu.getSlot(9)));
        assertEquals("12 minecraft:oak_planks", at(0));
        assertEquals("64 minecraft:oak_planks", at(9));
        assertFalse(SlotClicks.throwAllButOne(menu, -1));
        // Anything carried, or no game mode to click with.
        menu.setCarried(new ItemStack(Items.STICK));
        assertFalse(SlotClicks.throwAllButOne(menu, 36));
        assertFalse(SlotClicks.moveContents(menu, menu.getSlot(37), menu.getSlot(38)));
        menu.setCarried(ItemStack.EMPTY);
        MC.gameMode = null;
        assertFalse(SlotClicks.moveContents(menu, menu.getSlot(37), menu.getSlot(38)));
        // None of the refused calls dropped an item.
        assertEquals(List.of(), dropped());
    }
}
