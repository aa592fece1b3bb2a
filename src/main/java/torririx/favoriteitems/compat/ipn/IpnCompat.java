/*
 * Connects Favorite Items to IPN by looking up IPN's classes by name and calling them through
 * cached reflective handles, so nothing here links against IPN directly. Static hooks called from
 * elsewhere keep favorites out of IPN's slot lists and lock maps, adjust IPN's moves and Auto
 * Refill around favorites, and report whether IPN would cancel a click. Shared static state
 * (nesting depths, the topped-up slot and the swipe snapshots) is set by enter/begin calls and
 * cleared by the matching exit/end calls or by resetState, so callers must pair them. Each group
 * of reflective handles is resolved lazily by its own prepare method; a failure is logged once and
 * keeps that group off without any retry.
 */
package torririx.favoriteitems.compat.ipn;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.extension.ExtensionContainerScreen;
import torririx.favoriteitems.platform.Platform;
import torririx.favoriteitems.util.FavoriteSlots;
import torririx.favoriteitems.util.MoveSameFavorites;
import torririx.favoriteitems.util.ProtectGuard;
import torririx.favoriteitems.util.SlotClicks;

/** Compatibility with Inventory Profiles Next, reached through reflection. */
public final class IpnCompat {
    /**
     * isLoaded passes this id to Platform.modLoaded, and most entry points check it before any IPN
     * class is touched.
     */
    public static final String MOD_ID = "inventoryprofilesnext";

    /**
     * These names go to Class.forName; if one cannot be resolved, the prepare method that needs it
     * fails and logStatus lists it as missing.
     */
    private static final String LOCK_HANDLER = "org.anti_ad.mc.ipnext.event.LockSlotsHandler";
    private static final String LOCK_SETTINGS = "org.anti_ad.mc.ipnext.config.LockedSlotsSettings";
    private static final String MOD_SETTINGS = "org.anti_ad.mc.ipnext.config.ModSettings";
    private static final String ADVANCED_CONTAINER = "org.anti_ad.mc.ipnext.inventory.AdvancedContainer";
    private static final String GENERAL_ACTIONS = "org.anti_ad.mc.ipnext.inventory.GeneralInventoryActions";
    /**
     * Nested classes are named in binary form with '$', which is the form Class.forName expects.
     */
    private static final String SLOT_MONITOR_COMPANION =
            "org.anti_ad.mc.ipnext.event.autorefill.AutoRefillHandler$ItemSlotMonitor$Companion";
    private static final String ITEM_AREA = "org.anti_ad.mc.ipnext.inventory.ItemArea";
    private static final String SLOT_MONITOR =
            "org.anti_ad.mc.ipnext.event.autorefill.AutoRefillHandler$ItemSlotMonitor";
    private static final String REFILL_HANDLER = "org.anti_ad.mc.ipnext.event.autorefill.AutoRefillHandler";
    private static final String CONTAINER_CLICKER = "org.anti_ad.mc.ipnext.inventory.ContainerClicker";
    private static final String IPN_ITEM_STACK = "org.anti_ad.mc.ipnext.item.ItemStack";
    private static final String IPN_ITEM_TYPE = "org.anti_ad.mc.ipnext.item.ItemType";
    /** The first menu slot of the hotbar in the player's inventory menu. */
    private static final int HOTBAR_MENU_START = 36;

    // Nesting depths rather than booleans; an exit never takes them below zero.
    private static int predicateDepth = 0;
    /**
     * Above zero, hidesFavoritesFromRefill and refillMayUseFavorites can answer true, and
     * withoutEnderChestFavorites returns its list untouched.
     */
    private static int refillSearchDepth = 0;
    /**
     * lockableSlots reads a positive depth as "a click or swipe is in progress" when deciding
     * which favorites to hide from IPN's locks.
     */
    private static int inputDepth = 0;
    /** While an Auto Refill fill runs: the menu slot it tops up. Negative while no fill runs. */
    private static int topUpMenuSlot = -1;
    /** Inventory stacks the swipe being applied will protect, and which of those were locked before it. */
    private static Set<Integer> swipeProtected = Set.of();
    /**
     * Both sets hold the immutable empty set while no swipe is recorded; beginSwipe swaps in fresh
     * HashSets and endSwipe puts the empty sets back.
     */
    private static Set<Integer> swipeLockedBefore = Set.of();
    /**
     * Set on the first logStatus run while IPN is loaded, so the status is logged at most once.
     */
    private static boolean statusLogged = false;

    // --- Slot locks -----------------------------------------------------------------------------

    private static final int UNKNOWN = 0, READY = 1, FAILED = 2;
    /**
     * UNKNOWN means prepareHandler has not run yet; READY and FAILED are final, so a failed lookup
     * is never retried.
     */
    private static int handlerState = UNKNOWN;
    /**
     * Covers prepareSettings only; cancelsScreenClick needs both this and handlerState to be
     * READY.
     */
    private static int settingsState = UNKNOWN;

    /**
     * IPN's lock handler singleton, read from its static INSTANCE field; it is the receiver of the
     * three lock methods below.
     */
    private static Object lockHandler;
    private static Method isMappedSlotLocked;
    private static Method isSlotLocked;
    /**
     * Returns IPN's set of locked inventory indices; endSwipe adds and removes entries on the
     * returned set directly.
     */
    private static Method storedLocks;
    /**
     * The option object behind IPN's setting that blocks interaction with locked slots;
     * configValue reads its boolean.
     */
    private static Object disableInteractionConfig;
    private static Method configValue;

    // --- Move settings --------------------------------------------------------------------------

    private static int moveState = UNKNOWN;
    /**
     * Hotkey and option objects fetched once from IPN's settings singleton and read again on each
     * move.
     */
    private static Object moveAllModifier;
    private static Object alwaysMoveAll;
    private static Object focusedOnlyModifier;
    private static Object justRefillModifier;
    private static Object includeHotbarModifier;
    private static Object alwaysIncludeHotbar;
    /**
     * Looked up on moveAllModifier's class but invoked on every modifier; invoking it on an object
     * of another type throws, and leaveOneBeforeMove catches that.
     */
    private static Method hotkeyPressing;
    /**
     * Looked up on alwaysMoveAll's class and used for both always-on options.
     */
    private static Method booleanValue;

    // --- Auto refill ----------------------------------------------------------------------------

    private static int refillState = UNKNOWN;
    /**
     * Passed as the receiver argument of the static isBlackListed accessor.
     */
    private static Object refillHandler;
    private static Method monitorCurrentSlot;
    private static Method monitorStoredSlot;
    private static Method monitorStoredItem;
    /**
     * stackCount, stackType and typeItem walk from IPN's stored stack to a Minecraft Item, so it
     * can be compared with the item in the slot.
     */
    private static Method stackCount;
    private static Method stackType;
    private static Method typeItem;
    private static Method isBlackListed;

    /**
     * Holds only static members, so no instance is ever made.
     */
    private IpnCompat() {
    }

    public static boolean isLoaded() {
        return Platform.modLoaded(MOD_ID);
    }

    /** Marks entry into one of IPN's slot predicates. */
    public static void enterPredicate() {
        // Each call must be matched by exitPredicate; nested entries stack up, and insidePredicate
        // stays true until the outermost one exits.
        predicateDepth++;
    }

    public static void exitPredicate() {
        // An exit without a matching entry, for example one that follows resetState, leaves the
        // depth at zero.
        if (predicateDepth > 0) predicateDepth--;
    }

    public static boolean insidePredicate() {
        return predicateDepth > 0;
    }

    /** Resets every depth and the topped-up slot. */
    public static void resetState() {
        // Clears only the depths and the top-up slot; the swipe sets and the cached reflective
        // handles with their states are kept.
        predicateDepth = 0;
        inputDepth = 0;
        refillSearchDepth = 0;
        topUpMenuSlot = -1;
    }

    /** Brackets an Auto Refill fill in which IPN searches the player's inventory for refill items. */
    public static void enterRefillSearch() {
        // Must be matched by exitRefillSearch; both refill answers below are false at depth zero.
        refillSearchDepth++;
    }

    public static void exitRefillSearch() {
        if (refillSearchDepth > 0) refillSearchDepth--;
    }

    /** Whether a refill inside the search withholds Favorite Items' favorites from refill matching. */
    public static boolean hidesFavoritesFromRefill() {
        // Example: with the skip option off and slot 36 being topped up, this gives true inside a
        // search. While the search runs it is always the opposite of refillMayUseFavorites.
        return refillSearchDepth > 0 && (FavoriteItemsConfig.ipnRefillSkipsFavorites || topUpMenuSlot >= 0);
    }

    /** Whether a refill inside the search may use Favorite Items' favorites after all. */
    public static boolean refillMayUseFavorites() {
        // True only inside a search, with the skip option off and no top-up running; outside a
        // search both answers are false.
        return refillSearchDepth > 0 && !FavoriteItemsConfig.ipnRefillSkipsFavorites && topUpMenuSlot < 0;
    }

    /**
     * Whether the slot watched by {@code monitor} holds a protected last item of the same kind IPN
     * stored for it, which IPN's Auto Refill may refill.
     */
    public static boolean protectedLastItemNeedsRefill(Object monitor) {
        // Both the refill-last-item option and protection itself must be enabled.
        if (!FavoriteItemsConfig.ipnRefillProtectedLastItem || !FavoriteItemsConfig.protectEnabled) return false;
        // prepareRefill resolves the monitor and stack handles on first use; if that fails,
        // nothing is refilled.
        if (Minecraft.getInstance().player == null || !isLoaded() || !prepareRefill()) return false;
        try {
            // The monitor gives slot ids of the player's inventory menu, and protectedLastIndex
            // reads them that way.
            int menuSlot = (int) monitorCurrentSlot.invoke(monitor);
            // Only a protected stack kept in the selected hotbar slot or the offhand is
            // considered.
            if (protectedLastIndex(menuSlot) < 0) return false;
            // The monitor's current slot must equal the slot it stored its item from; if the two
            // differ, no refill is asked for.
            if (menuSlot != (int) monitorStoredSlot.invoke(monitor)) return false;

            Object stored = monitorStoredItem.invoke(monitor);
            // A missing or empty stored stack gives IPN nothing to match against.
            if (stored == null || (int) stackCount.invoke(stored) <= 0) return false;
            // Compares Item identity only, so a slot stack whose components differ from the stored
            // stack still passes this check.
            if (typeItem.invoke(stackType.invoke(stored)) != Minecraft.getInstance().player.inventoryMenu
                    .getSlot(menuSlot).getItem().getItem()) return false;
            // Stacks IPN blacklists from refill stay out.
            return !Boolean.TRUE.equals(isBlackListed.invoke(null, refillHandler, stored));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any reflective, cast or null failure answers false, so IPN's refill is not triggered
            // for the protected item.
            return false;
        }
    }

    /** Remembers the protected slot the Auto Refill fill about to run tops up. */
    public static void beginTopUp(Object monitor) {
        // Cleared first, so an early return or failure never leaves the slot of an earlier fill in
        // place.
        topUpMenuSlot = -1;
        if (!FavoriteItemsConfig.ipnRefillProtectedLastItem || !FavoriteItemsConfig.protectEnabled) return;
        if (!isLoaded() || !prepareRefill()) return;
        try {
            int menuSlot = (int) monitorCurrentSlot.invoke(monitor);
            // Stays -1 unless the watched slot holds a protected kept stack.
            if (protectedLastIndex(menuSlot) >= 0) topUpMenuSlot = menuSlot;
        } catch (ReflectiveOperationException | RuntimeException e) {
            topUpMenuSlot = -1;
        }
    }

    /** Ends the top-up started by {@link #beginTopUp(Object)}. */
    public static void endTopUp() {
        // Must follow every beginTopUp; until then hidesFavoritesFromRefill treats every search as
        // a top-up.
        topUpMenuSlot = -1;
    }

    /** Whether a shift-click on the slot being topped up must be cancelled. */
    public static boolean cancelsTopUpShiftClick(int menuSlot) {
        // The non-negative check stops a negative slot id from matching the -1 that marks "no
        // top-up".
        return topUpMenuSlot >= 0 && menuSlot == topUpMenuSlot;
    }

    /**
     * While a top-up runs, a swap into the topped-up hotbar slot is cancelled; a matching source stack
     * that is no favorite is merged into that slot instead.
     *
     * @return whether the swap must be cancelled
     */
    public static boolean replaceSwapWithMerge(int sourceMenuSlot, int hotbarIndex) {
        // The hotbar key maps to menu slot 36 + hotbarIndex; for example, index 2 is checked
        // against slot 38. Any other target leaves the swap alone and returns false.
        if (topUpMenuSlot < 0 || topUpMenuSlot != HOTBAR_MENU_START + hotbarIndex) return false;
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        // From here on the swap is always cancelled; with no player or with a screen open, nothing
        // is merged.
        if (player == null || client.gui.screen() != null) return true;
        InventoryMenu menu = player.inventoryMenu;

        // A source outside the menu, or the topped-up slot itself, is cancelled without a merge.
        if (sourceMenuSlot < 0 || sourceMenuSlot >= menu.slots.size() || sourceMenuSlot == topUpMenuSlot) return true;
        // A stack on the cursor also prevents the merge.
        if (!menu.getCarried().isEmpty()) return true;

        ItemStack source = menu.getSlot(sourceMenuSlot).getItem();
        ItemStack target = menu.getSlot(topUpMenuSlot).getItem();
        // The merge needs a non-empty source that is not a favorite and whose item and components
        // match the target.
        if (!source.isEmpty() && !FavoriteSlots.isFavorite(menu, sourceMenuSlot)
                && ItemStack.isSameItemSameComponents(source, target)) {
            // SlotClicks moves the source stack into the topped-up slot instead of swapping the
            // two.
            SlotClicks.mergeInto(menu, sourceMenuSlot, topUpMenuSlot);
        }
        // Reached only when the target is the topped-up slot, so that swap is always cancelled.
        return true;
    }

    /** The inventory index of the protected item Auto Refill would leave from {@code menuSlot}, or -1. */
    private static int protectedLastIndex(int menuSlot) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return -1;
        InventoryMenu menu = player.inventoryMenu;
        // Menu slot ids outside the inventory menu give -1 instead of failing in getSlot.
        if (menuSlot < 0 || menuSlot >= menu.slots.size()) return -1;

        Inventory inventory = player.getInventory();
        // Turns the menu slot into a player inventory index, which the selected-slot and offhand
        // checks compare against.
        int index = FavoriteSlots.playerInventoryIndex(menu.getSlot(menuSlot));
        // Only the selected hotbar slot and the offhand (40) count.
        if (index != inventory.getSelectedSlot() && index != FavoriteSlots.OFFHAND_INDEX) return -1;
        // Returns the index only when ProtectGuard protects the stack kept there; otherwise -1.
        return ProtectGuard.protectsKeptStack(player, index, inventory.getItem(index)) ? index : -1;
    }

    /**
     * Before an IPN move on the open container screen, tops favorites up or leaves them behind,
     * following IPN's move modifiers and settings.
     *
     * @param toPlayer whether the move goes to the player
     */
    public static void leaveOneBeforeMove(boolean toPlayer) {
        // Does nothing unless the "Move Same Items: Favorites" behaviour in MoveSameFavorites is
        // set to leave one.
        if (!MoveSameFavorites.leavesOne()) return;
        if (!isLoaded() || !prepareMoveSettings()) return;
        // Only container screens take part; on other screens IPN's move runs unchanged.
        if (Minecraft.getInstance().gui.screen() instanceof AbstractContainerScreen<?> screen) {
            AbstractContainerMenu menu = screen.getMenu();
            try {
                // The modifier flips the always-on setting: holding it while "always move all" is
                // on gives false.
                boolean moveAll = pressing(moveAllModifier) != enabled(alwaysMoveAll);
                // A stack on the cursor counts as a focused move when move-all is off, so the
                // check below then returns early.
                boolean focusedOnly = !moveAll
                        && (pressing(focusedOnlyModifier) || !menu.getCarried().isEmpty());
                // The three modes are exclusive: move-all wins, then focused, then just-refill.
                boolean justRefill = !moveAll && !focusedOnly && pressing(justRefillModifier);
                ItemStack focused = ItemStack.EMPTY;
                if (focusedOnly) {
                    // Nothing is done while a stack is carried or no stack is hovered.
                    if (!menu.getCarried().isEmpty()) return;
                    // Only an ExtensionContainerScreen can report the hovered slot; on any other
                    // screen a focused move does nothing.
                    Slot hovered = screen instanceof ExtensionContainerScreen extension
                            ? extension.favoriteitems$hoveredSlot() : null;
                    if (hovered == null || hovered.getItem().isEmpty()) return;
                    focused = hovered.getItem();
                }
                // The hotbar counts when its modifier and its always-on setting differ, or for a
                // just-refill move to the player.
                boolean includeHotbar = pressing(includeHotbarModifier) != enabled(alwaysIncludeHotbar)
                        || toPlayer && justRefill;
                // Inventory indices 0 to 8 are the hotbar, so firstIndex 9 leaves it out and 0
                // includes it.
                int firstIndex = includeHotbar ? 0 : FavoriteSlots.HOTBAR_SIZE;
                Predicate<Slot> playerSide =
                        slot -> FavoriteSlots.playerInventoryIndex(slot) >= firstIndex;
                if (toPlayer) {
                    // Moves to the player top favorites up whatever the mode; only the focused
                    // stack and the hotbar choice apply.
                    MoveSameFavorites.topUpFavorites(menu, playerSide, focused);
                } else {
                    // Move-all and focused map to ALL, just-refill maps to REFILL, and everything
                    // else maps to MATCHING.
                    MoveSameFavorites.Move move = moveAll || focusedOnly
                            ? MoveSameFavorites.Move.ALL
                            : justRefill ? MoveSameFavorites.Move.REFILL : MoveSameFavorites.Move.MATCHING;
                    MoveSameFavorites.leaveOneBehind(menu, playerSide, move, focused);
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // A reflection failure leaves the move to IPN alone.
            }
        }
    }

    /**
     * The cast unboxes the reflective result; a null or non-boolean result throws a
     * RuntimeException that the caller catches.
     */
    private static boolean pressing(Object hotkey) throws ReflectiveOperationException {
        return (boolean) hotkeyPressing.invoke(hotkey);
    }

    private static boolean enabled(Object option) throws ReflectiveOperationException {
        return (boolean) booleanValue.invoke(option);
    }

    /** Removes the slot numbers of the player's inventory menu that hold a favorite. */
    public static List<Integer> withoutFavorites(List<Integer> slotNumbers) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return slotNumbers;
        InventoryMenu menu = player.inventoryMenu;
        // Works on menu slot numbers of the inventory menu; when nothing is removed, the caller
        // gets back the same list.
        return removeIf(slotNumbers, number -> FavoriteSlots.isFavorite(menu, number));
    }

    /** Outside a refill search, removes the ender chest's favorite slots while an ender chest is open. */
    public static List<Integer> withoutEnderChestFavorites(List<Integer> slotNumbers) {
        // Skipped during a refill search, for an empty list, or when the ender chest has no
        // favorites.
        if (refillSearchDepth > 0 || slotNumbers.isEmpty() || !FavoriteSlots.hasEnderChestFavorites()) {
            return slotNumbers;
        }
        // An open ender chest is recognised by its screen title only.
        if (!(Minecraft.getInstance().gui.screen() instanceof AbstractContainerScreen<?> screen)
                || !FavoriteSlots.isEnderChestTitle(screen.getTitle())) {
            return slotNumbers;
        }
        AbstractContainerMenu menu = screen.getMenu();
        // Numbers outside the menu and the player's own inventory slots are kept, so only the
        // ender chest side loses its favorites.
        return removeIf(slotNumbers, number -> number >= 0 && number < menu.slots.size()
                && !(menu.getSlot(number).container instanceof Inventory)
                && FavoriteSlots.isFavorite(menu, number));
    }

    /**
     * Copies lazily: for [3, 5, 7] with 5 removed, the copy starts as [3] at i = 1 and then gets
     * 7, giving [3, 7]. If nothing matches, the original list instance is returned.
     */
    private static List<Integer> removeIf(List<Integer> numbers, IntPredicate remove) {
        List<Integer> kept = null;
        for (int i = 0; i < numbers.size(); i++) {
            int number = numbers.get(i);
            boolean removed = remove.test(number);
            // The first removal copies the kept prefix; later removals just skip their number.
            if (removed && kept == null) kept = new ArrayList<>(numbers.subList(0, i));
            if (!removed && kept != null) kept.add(number);
        }
        return kept == null ? numbers : kept;
    }

    /** Marks entry into an input IPN handles. */
    public static void enterInput() {
        // Must be matched by exitInput; lockableSlots reads a positive depth as a click or swipe
        // in progress.
        inputDepth++;
    }

    public static void exitInput() {
        if (inputDepth > 0) inputDepth--;
    }

    /** The occupied favorite slots of the player's inventory, or none without a player. */
    public static Set<Integer> favoriteSlotsForPlanning() {
        LocalPlayer player = Minecraft.getInstance().player;
        // FavoriteSlots decides which favorites count as occupied; with no player the result is
        // the immutable empty set.
        return player == null ? Set.of() : FavoriteSlots.occupiedInventoryFavorites(player.getInventory());
    }

    /** IPN's stored locks together with the open screen and the player's inventory. */
    private record Context(Set<Integer> stored, ExtensionContainerScreen screen, Inventory inventory) {
        /**
         * Returns null when IPN is absent, its lock handler failed to load, there is no player,
         * the screen is no ExtensionContainerScreen, or the stored set is null or cannot be read;
         * callers then leave IPN's data alone.
         */
        static Context current() {
            if (!(isLoaded() && prepareHandler())) return null;
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player == null
                    || !(minecraft.gui.screen() instanceof ExtensionContainerScreen screen)) return null;
            try {
                @SuppressWarnings("unchecked")
                Set<Integer> stored = (Set<Integer>) storedLocks.invoke(lockHandler);
                return stored == null ? null : new Context(stored, screen, minecraft.player.getInventory());
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }

        /**
         * Whether inventory slot {@code index} is kept out of IPN's locks: an occupied favorite unless
         * it is locked outside a click or swipe, otherwise an unlocked slot the screen would toggle.
         */
        boolean hidesFromLocking(int index, boolean clickingOrSwiping) {
            // Examples: an occupied favorite that is unlocked is hidden; a locked one is shown
            // outside a click but hidden during one; an empty or non-favorite slot is hidden only
            // if unlocked and the screen would toggle it.
            boolean locked = stored.contains(index);
            if (FavoriteSlots.isFavorite(index) && !inventory.getItem(index).isEmpty()) {
                return !locked || clickingOrSwiping;
            }
            return !locked && screen.favoriteitems$wouldToggleSlot(index);
        }
    }

    /** {@code all} without the slots hidden from locking. */
    public static <V> Map<Integer, V> lockableSlots(Map<Integer, V> all) {
        // Without a context the map is returned as it came.
        Context context = Context.current();
        if (context == null) return all;
        boolean clickingOrSwiping = inputDepth > 0;
        Map<Integer, V> result = null;
        // The loop walks the original keys while removals go to the copy, so the map being walked
        // is never changed.
        for (Integer index : all.keySet()) {
            if (!context.hidesFromLocking(index, clickingOrSwiping)) continue;
            // The LinkedHashMap copy keeps the original order; it is only made once the first key
            // has to go.
            if (result == null) result = new LinkedHashMap<>(all);
            result.remove(index);
        }
        // If no key is hidden, the caller gets the same map instance back.
        return result == null ? all : result;
    }

    /** Records which inventory slots a swipe protects, and which of those were locked before it. */
    public static void beginSwipe() {
        // Cleared first, so without a context endSwipe finds nothing to restore.
        swipeProtected = Set.of();
        swipeLockedBefore = Set.of();
        Context context = Context.current();
        if (context == null) return;

        Set<Integer> protectedSlots = new HashSet<>();
        Set<Integer> lockedBefore = new HashSet<>();
        // Walks inventory indices 0 through 40, which includes the offhand index 40.
        for (int index = 0; index < FavoriteSlots.INVENTORY_SIZE; index++) {
            // Records the slots that would be hidden during the swipe, which is the same answer
            // lockableSlots gives while inputDepth is positive.
            if (!context.hidesFromLocking(index, true)) continue;
            protectedSlots.add(index);
            if (context.stored.contains(index)) lockedBefore.add(index);
        }
        // The two sets together let endSwipe restore each slot's lock state from before the swipe.
        swipeProtected = protectedSlots;
        swipeLockedBefore = lockedBefore;
    }

    /** After the swipe, puts the locks of the slots {@link #beginSwipe()} recorded back as they were. */
    public static void endSwipe() {
        // Returns at once when beginSwipe recorded nothing or had no context.
        if (swipeProtected.isEmpty()) return;
        Context context = Context.current();
        if (context == null) return;
        try {
            // Example: favorite slot 5 was unlocked before and IPN locked it during the swipe, so
            // it is removed again; a slot that was already locked is added back.
            for (Integer index : swipeProtected) {
                if (swipeLockedBefore.contains(index)) {
                    context.stored.add(index);
                } else {
                    context.stored.remove(index);
                }
            }
        } catch (UnsupportedOperationException ignored) {
            // An unmodifiable set is left as it is.
        } finally {
            // Runs even after an unmodifiable set, so a later endSwipe never replays an old swipe.
            swipeProtected = Set.of();
            swipeLockedBefore = Set.of();
        }
    }

    /** Whether IPN would cancel this {@code slotClick}, as a click or swap on a slot it has locked. */
    public static boolean cancelsScreenClick(Slot slot, int slotId, int button, ContainerInput clickType) {
        // Needs both the lock handler and the lock settings; if either is missing, nothing counts
        // as cancelled.
        if (!isLoaded() || !prepareHandler() || !prepareSettings()) return false;
        try {
            // Only a Boolean TRUE counts, so a null or non-boolean option value never cancels.
            if (!Boolean.TRUE.equals(configValue.invoke(disableInteractionConfig))) return false;
            // IPN decides from the menu slot itself whether it is locked.
            if (slot != null && Boolean.TRUE.equals(isMappedSlotLocked.invoke(lockHandler, slot))) {
                return true;
            }
            // A swap also counts when the hotbar slot of its key is locked.
            return clickType == ContainerInput.SWAP
                    && Boolean.TRUE.equals(isSlotLocked.invoke(lockHandler, button));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any reflection failure reports the click as not cancelled.
            return false;
        }
    }

    /** Whether the open screen blocks IPN's wheel move. */
    public static boolean blocksWheelMove() {
        // Only an ExtensionContainerScreen can block the wheel move; other screens never do.
        return Minecraft.getInstance().gui.screen() instanceof ExtensionContainerScreen screen
                && screen.favoriteitems$blocksWheelMove();
    }

    /** Lets the open screen track a favorite on the cursor that should return to its slot. */
    public static void trackCursorFavoriteReturn() {
        // On any other screen nothing is tracked.
        if (Minecraft.getInstance().gui.screen() instanceof ExtensionContainerScreen screen) {
            screen.favoriteitems$trackCursorFavoriteReturn();
        }
    }

    private static boolean prepareHandler() {
        // Returns the cached result after the first call, whether that was success or failure.
        if (handlerState != UNKNOWN) return handlerState == READY;
        try {
            Class<?> handlerClass = Class.forName(LOCK_HANDLER);
            // Kotlin objects expose their singleton as a static INSTANCE field, so get(null) reads
            // it.
            lockHandler = handlerClass.getField("INSTANCE").get(null);
            isMappedSlotLocked = handlerClass.getMethod("isMappedSlotLocked", Slot.class);
            isSlotLocked = handlerClass.getMethod("isSlotLocked", int.class);
            storedLocks = handlerClass.getMethod("getLockedInvSlotsStoredValue");
            handlerState = READY;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            FavoriteItems.LOGGER.warn("Inventory Profiles Next is installed, but its slot locks could not "
                    + "be read; its lock overlay will not hide favorites.", e);
            handlerState = FAILED;
        }
        return handlerState == READY;
    }

    private static boolean prepareRefill() {
        if (refillState != UNKNOWN) return refillState == READY;
        try {
            // The monitor and handler classes go through ipnClass so the older package layout is
            // also tried, and they are initialized as they load.
            Class<?> monitorClass = ipnClass(SLOT_MONITOR, true, IpnCompat.class.getClassLoader());
            Class<?> handlerClass = ipnClass(REFILL_HANDLER, true, IpnCompat.class.getClassLoader());
            Class<?> stackClass = Class.forName(IPN_ITEM_STACK);
            Class<?> typeClass = Class.forName(IPN_ITEM_TYPE);
            refillHandler = handlerClass.getField("INSTANCE").get(null);
            monitorCurrentSlot = monitorClass.getMethod("getCurrentSlotId");
            monitorStoredSlot = monitorClass.getMethod("getStoredSlotId");
            monitorStoredItem = monitorClass.getMethod("getStoredItem");
            stackCount = stackClass.getMethod("getCount");
            stackType = stackClass.getMethod("getItemType");
            typeItem = typeClass.getMethod("getItem");
            // Kotlin's synthetic static accessor for the handler's isBlackListed.
            isBlackListed = handlerClass.getMethod("access$isBlackListed", handlerClass, stackClass);
            // Set only after every handle has been found, so READY always means all of them are
            // present.
            refillState = READY;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            FavoriteItems.LOGGER.warn("Inventory Profiles Next is installed, but its auto refill could not be "
                    + "read; a protected last item will not be refilled.", e);
            refillState = FAILED;
        }
        return refillState == READY;
    }

    private static boolean prepareMoveSettings() {
        if (moveState != UNKNOWN) return moveState == READY;
        try {
            Class<?> settingsClass = Class.forName(MOD_SETTINGS);
            // Each getter returns one of IPN's hotkey or option objects, fetched once and kept for
            // later moves.
            Object settings = settingsClass.getField("INSTANCE").get(null);
            moveAllModifier = settingsClass.getMethod("getMOVE_ALL_MODIFIER").invoke(settings);
            alwaysMoveAll = settingsClass.getMethod("getALWAYS_MOVE_ALL").invoke(settings);
            focusedOnlyModifier = settingsClass.getMethod("getMOVE_FOCUS_MACH_MODIFIER").invoke(settings);
            justRefillModifier = settingsClass.getMethod("getMOVE_JUST_REFILL_MODIFIER").invoke(settings);
            includeHotbarModifier = settingsClass.getMethod("getINCLUDE_HOTBAR_MODIFIER").invoke(settings);
            alwaysIncludeHotbar = settingsClass.getMethod("getALWAYS_INCLUDE_HOTBAR").invoke(settings);
            // pressing uses this for every modifier and enabled uses booleanValue for both
            // always-on options.
            hotkeyPressing = moveAllModifier.getClass().getMethod("isPressing");
            booleanValue = alwaysMoveAll.getClass().getMethod("getBooleanValue");
            moveState = READY;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            FavoriteItems.LOGGER.warn("Inventory Profiles Next is installed, but its move settings could not "
                    + "be read; \"Move Same Items: Favorites\" will not apply to it.", e);
            moveState = FAILED;
        }
        return moveState == READY;
    }

    private static boolean prepareSettings() {
        if (settingsState != UNKNOWN) return settingsState == READY;
        try {
            Class<?> settingsClass = Class.forName(LOCK_SETTINGS);
            Object settings = settingsClass.getField("INSTANCE").get(null);
            disableInteractionConfig = settingsClass.getMethod("getLOCK_SLOTS_DISABLE_USER_INTERACTION")
                    .invoke(settings);
            // Tries getBooleanValue first and getValue after it, whichever the option's class
            // provides.
            configValue = findMethod(disableInteractionConfig.getClass(), "getBooleanValue", "getValue");
            settingsState = READY;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            FavoriteItems.LOGGER.warn("Inventory Profiles Next is installed, but its lock settings could not "
                    + "be read; a locked slot's cancelled click will not be recognised.", e);
            settingsState = FAILED;
        }
        return settingsState == READY;
    }

    private static Method findMethod(Class<?> type, String... names) throws NoSuchMethodException {
        // The first name with a public no-argument method wins, so the order of names sets the
        // priority.
        for (String name : names) {
            try {
                return type.getMethod(name);
            } catch (NoSuchMethodException ignored) {
                // Try the next name.
            }
        }
        // When none is found, the exception names the first, preferred method.
        throw new NoSuchMethodException(type.getName() + "." + names[0]);
    }

    /** Loads an IPN class, falling back from the {@code event.autorefill} package to {@code event}. */
    private static Class<?> ipnClass(String name, boolean initialize, ClassLoader loader)
            throws ClassNotFoundException {
        try {
            return Class.forName(name, initialize, loader);
        } catch (ClassNotFoundException exception) {
            // Only names inside event.autorefill are retried; for example, the slot monitor is
            // then looked up in the event package as AutoRefillHandler$ItemSlotMonitor.
            if (!name.contains(".event.autorefill.")) throw exception;
            return Class.forName(name.replace(".event.autorefill.", ".event."), initialize, loader);
        }
    }

    // --- Status ---------------------------------------------------------------------------------

    public static void logStatus() {
        // Set before the checks run, so even a failed check is not repeated.
        if (statusLogged || !isLoaded()) return;
        statusLogged = true;

        ClassLoader loader = IpnCompat.class.getClassLoader();
        List<String> missing = new ArrayList<>();
        // Checked with initialize false, so the status check never runs IPN's static initializers.
        for (String name : List.of(LOCK_HANDLER, LOCK_SETTINGS, MOD_SETTINGS, ADVANCED_CONTAINER,
                GENERAL_ACTIONS, SLOT_MONITOR_COMPANION, ITEM_AREA, SLOT_MONITOR, CONTAINER_CLICKER)) {
            try {
                ipnClass(name, false, loader);
            } catch (ClassNotFoundException | LinkageError e) {
                missing.add(name);
            }
        }
        // An empty list means every checked class resolved; otherwise the warning lists the names
        // that did not.
        if (missing.isEmpty()) {
            FavoriteItems.LOGGER.info("Inventory Profiles Next found: favorites are treated as locked slots by it.");
        } else {
            FavoriteItems.LOGGER.warn("Inventory Profiles Next found, but these classes are missing, so "
                    + "part of the compat is inactive: {}", missing);
        }
    }
}
