/*
 * Replaces two client-side button actions of an inventory-interaction mod only when the player's
 * main inventory holds favorites. Otherwise each entry point returns false so the mod's own
 * behaviour runs. The transfer path snapshots the container contents, reads that mod's slot
 * exclusions reflectively, and shift-moves every eligible non-favorite stack through SlotClicks.
 * The sort path merges the non-favorite, non-fixed stacks into a name-ordered layout and hands it
 * to SlotClicks.arrange. Both paths order slots with SLOT_ORDER so results follow on-screen
 * position. A true result tells the caller the click is consumed.
 */
package torririx.favoriteitems.compat.sophisticatedinventoryinteractions;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.util.FavoriteSlots;
import torririx.favoriteitems.util.SlotClicks;

/// Compatibility layer for Sophisticated Inventory Interactions: keeps favorite
/// stacks in place on its transfer-to-container and player inventory sort buttons.
public final class SiiCompat {
    /**
     * Compared against String.valueOf(actionType), so it matches an enum constant by its name
     * without linking to the mod's enum class.
     */
    private static final String TRANSFER_TO_CONTAINER = "TRANSFER_TO_CONTAINER";

    /**
     * Container-slot bounds of the player Inventory, start inclusive and end exclusive. Indexes 9
     * to 35 are the main grid; the hotbar below 9 and the armour and offhand slots from 36 are
     * never touched.
     */
    private static final int MAIN_INVENTORY_START = FavoriteSlots.HOTBAR_SIZE;
    private static final int MAIN_INVENTORY_END = FavoriteSlots.ARMOR_START_INDEX;

    /// Orders candidate slots by visual position, then index to stay deterministic.
    private static final Comparator<Slot> SLOT_ORDER = Comparator.comparingInt((Slot slot) -> slot.y)
            .thenComparingInt(slot -> slot.x).thenComparingInt(slot -> slot.index);

    /**
     * Set after the first failed reflective read so the warning is logged only once per session,
     * not on every click.
     */
    private static boolean exclusionsWarned;

    private SiiCompat() {
    }

    /// Handles the transfer-to-container button when the player inventory has favorites.
    ///
    /// Moves every non-favorite main inventory stack into the container slots.
    /// Returning `true` consumes the interaction.
    ///
    /// @param injector         the mod's button injector
    /// @param screen           the screen the button was clicked on
    /// @param actionType       the interaction type being performed
    /// @param filterByContents whether only items already in the container are moved
    /// @return `true` when the interaction was consumed
    public static boolean handlesInteraction(Object injector, AbstractContainerScreen<?> screen, Object actionType,
                                             boolean filterByContents) {
        // Only the transfer-to-container action is handled; any other action, or suspended
        // favorites, falls through to the mod.
        if (!TRANSFER_TO_CONTAINER.equals(String.valueOf(actionType)) || FavoriteSlots.isSuspended()) {
            return false;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return false;
        }
        AbstractContainerMenu menu = screen.getMenu();
        List<Slot> inventory = mainInventorySlots(menu, player);
        // No favorite among the non-empty main slots means the mod's own transfer cannot disturb
        // favorites, so it is left to run.
        if (inventory.stream().noneMatch(slot -> FavoriteSlots.isFavorite(menu, slot.index))) {
            return false; // Let the mod run unchanged.
        }
        // Container slots already exclude the mod's excluded indexes, so moves never target slots
        // the player marked off.
        List<Slot> slotsHere = containerSlots(menu, player, excludedSlots(injector, screen));
        // Copies are taken before any move, so the filter checks what the container held at click
        // time, not stacks added during this loop.
        List<ItemStack> contents = slotsHere.stream().map(Slot::getItem).filter(stack -> !stack.isEmpty())
                .map(ItemStack::copy).toList();
        // With filtering on and an empty container, nothing can match; the click is still consumed
        // so the mod does not move favorites.
        if (filterByContents && contents.isEmpty()) {
            return true; // Nothing in the container to match.
        }
        for (Slot source : inventory) {
            if (FavoriteSlots.isFavorite(menu, source.index)) {
                continue;
            }
            // For example, if the container holds only stone, a dirt stack is skipped and a stone
            // stack of any count is moved.
            if (filterByContents && contents.stream().noneMatch(stack
                    -> ItemStack.isSameItemSameComponents(stack, source.getItem()))) {
                continue;
            }
            // Each source is moved separately, so a stack that does not fit stays in the inventory
            // and the loop carries on.
            SlotClicks.moveStack(menu, source.index, slotsHere);
        }
        return true;
    }

    /// Sorts the player's main inventory by item name, keeping favorites and
    /// fixed stacks in their slots.
    ///
    /// @return `true` if the click should be consumed
    public static boolean sortsPlayerInventory() {
        if (FavoriteSlots.isSuspended()) {
            return false;
        }
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        // The open screen is read from the client because this entry point takes no arguments.
        if (player == null || !(minecraft.gui.screen() instanceof AbstractContainerScreen<?> screen)) {
            return false;
        }
        AbstractContainerMenu menu = screen.getMenu();
        List<Slot> inventory = new ArrayList<>();
        // Unlike mainInventorySlots, empty and unpickable slots are kept here so they can receive
        // sorted stacks.
        for (Slot slot : menu.slots) {
            int index = slot.getContainerSlot();
            if (slot.container instanceof Inventory && index >= MAIN_INVENTORY_START && index < MAIN_INVENTORY_END) {
                inventory.add(slot);
            }
        }
        if (inventory.stream().noneMatch(slot -> FavoriteSlots.isFavorite(menu, slot.index))) {
            return false; // Let the mod run unchanged.
        }
        // Consumed rather than passed on, so the mod's sort cannot run over favorites while a
        // stack is held.
        if (!menu.getCarried().isEmpty()) {
            // Nothing is sorted while the cursor holds a stack.
            return true;
        }

        // Sorting before filtering means layout position 0 lands in the top-left sortable slot,
        // position 1 in the next, and so on.
        inventory.sort(SLOT_ORDER);
        // Favorites and fixed stacks keep their slots; the layout is written only into the
        // remaining slots.
        List<Slot> sortable = inventory.stream()
                .filter(slot -> !FavoriteSlots.isFavorite(menu, slot.index) && !isFixed(slot, player))
                .toList();
        List<ItemStack> layout = sortedLayout(sortable);
        // Splitting at a smaller slot limit can yield more stacks than there are sortable slots,
        // and arranging them would drop items.
        if (layout.size() > sortable.size()) {
            // More stacks than sortable slots; leave the inventory as it is.
            return true;
        }
        // Empty sortable slots beyond the layout's length are expected to end up empty.
        SlotClicks.arrange(menu, sortable, layout);
        return true;
    }

    /// Returns whether a stack should keep its slot: it cannot be picked up, or
    /// its slot would refuse it.
    private static boolean isFixed(Slot slot, Player player) {
        // A copy is tested so mayPlace cannot change the live stack. Empty slots are never fixed
        // and stay sortable.
        return slot.hasItem()
                && (!slot.mayPickup(player) || !slot.mayPlace(slot.getItem().copy()));
    }

    /// Builds the sort result: the same stacks, merged by item, ordered by name,
    /// split into stacks of at most the maximum size.
    private static List<ItemStack> sortedLayout(List<Slot> sortable) {
        // Templates and counts are parallel lists: templates[i] is a one-item copy, and counts[i]
        // is the total held across all slots.
        List<ItemStack> templates = new ArrayList<>();
        List<Integer> counts = new ArrayList<>();
        for (Slot slot : sortable) {
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) {
                continue;
            }
            // Matching uses item and components, so two swords with different enchantments stay
            // separate entries.
            int match = indexOfSame(templates, stack);
            if (match < 0) {
                templates.add(stack.copyWithCount(1));
                counts.add(stack.getCount());
            } else {
                counts.set(match, counts.get(match) + stack.getCount());
            }
        }
        // Template indexes are sorted instead of the templates themselves so that each count stays
        // paired with its template.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < templates.size(); i++) {
            order.add(i);
        }
        // Compares lower-cased display names. The sort is stable, so items with equal names keep
        // the order in which they were first seen.
        order.sort(Comparator.comparing(i -> templates.get(i).getHoverName().getString().toLowerCase()));
        List<ItemStack> layout = new ArrayList<>();
        for (int i : order) {
            ItemStack template = templates.get(i);
            // Uses the smaller of the item's and the slot's limit. sortable.get(0) is reached only
            // when a template exists, which needs at least one sortable slot.
            int size = Math.min(template.getMaxStackSize(), sortable.get(0).getMaxStackSize(template));
            // For example, 100 items with a size of 64 yield stacks of 64 and then 36.
            for (int remaining = counts.get(i); remaining > 0; remaining -= size) {
                layout.add(template.copyWithCount(Math.min(remaining, size)));
            }
        }
        return layout;
    }

    /// Returns the index of the template of the same item and components, or `-1`.
    private static int indexOfSame(List<ItemStack> templates, ItemStack stack) {
        for (int i = 0; i < templates.size(); i++) {
            if (ItemStack.isSameItemSameComponents(templates.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    /// Returns the menu slots backed by the player's main inventory, in visual
    /// order. Empty slots are excluded: shift-clicking one is a no-op.
    private static List<Slot> mainInventorySlots(AbstractContainerMenu menu, Player player) {
        List<Slot> result = new ArrayList<>();
        for (Slot slot : menu.slots) {
            if (!(slot.container instanceof Inventory)) {
                continue;
            }
            int index = slot.getContainerSlot();
            // Empty slots are excluded because shift-clicking them does nothing. Unpickable stacks
            // are excluded because they cannot be moved.
            if (index >= MAIN_INVENTORY_START && index < MAIN_INVENTORY_END && slot.hasItem() && slot.mayPickup(player)) {
                result.add(slot);
            }
        }
        result.sort(SLOT_ORDER);
        return result;
    }

    /// Returns the live, not excluded container slots in visual order.
    private static List<Slot> containerSlots(AbstractContainerMenu menu, Player player, Set<Integer> excluded) {
        List<Slot> result = new ArrayList<>();
        for (Slot slot : menu.slots) {
            // Exclusions are matched against menu slot indexes, not container-slot indexes.
            if ((slot.container instanceof Inventory) || excluded.contains(slot.index)) {
                continue;
            }
            int index = slot.getContainerSlot();
            // Skips slots that are hidden, fake, out of their container's range, zero-capacity, or
            // that refuse their own current item, so moves only target real storage.
            if (!slot.isActive() || slot.isFake() || index < 0 || index >= slot.container.getContainerSize()
                    || slot.getMaxStackSize() <= 0 || !slot.mayPickup(player) || !slot.mayPlace(slot.getItem())) {
                continue;
            }
            result.add(slot);
        }
        result.sort(SLOT_ORDER);
        return result;
    }

    /// Reads the excluded container slot indexes from the mod's cached screen
    /// context.
    ///
    /// The cache is read reflectively. When it has no entry for the screen or
    /// cannot be read, the set is empty (warning once).
    ///
    /// @param injector the mod's button injector instance
    /// @param screen   the screen whose context to read
    /// @return the excluded container slot indexes
    private static Set<Integer> excludedSlots(Object injector, AbstractContainerScreen<?> screen) {
        try {
            // The injector and its cached screen contexts are reached by member name. A rename in
            // that mod throws here and is handled by the catch below.
            Field field = injector.getClass().getDeclaredField("screenContexts");
            field.setAccessible(true);
            //noinspection rawtypes
            Map contexts = (Map) field.get(injector);
            // The cache is keyed by screen instance, so a screen it has not seen gives an empty
            // exclusion set.
            Object entry = contexts.get(screen);
            if (entry == null) {
                return Set.of();
            }
            // Walks the accessor chain entry, then context, then slotRegions, down to the excluded
            // index collection. Non-Integer elements are dropped.
            Object context = invoke(entry, "context");
            Object slotRegions = invoke(context, "slotRegions");
            Set<Integer> indexes = new HashSet<>();
            for (Object index : (Collection<?>) invoke(slotRegions, "excludedContainerSlotIndexes")) {
                if (index instanceof Integer slotIndex) {
                    indexes.add(slotIndex);
                }
            }
            return indexes;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!exclusionsWarned) {
                exclusionsWarned = true;
                FavoriteItems.LOGGER.warn("Sophisticated Inventory Interactions is installed, but its excluded slots could not be read; transfers that keep favorites in place ignore the slot exclusions", exception);
            }
            return Set.of();
        }
    }

    /**
     * getDeclaredMethod sees only methods declared on the target's own class, not inherited ones.
     */
    private static Object invoke(Object target, String method) throws ReflectiveOperationException {
        Method accessor = target.getClass().getDeclaredMethod(method);
        accessor.setAccessible(true);
        return accessor.invoke(target);
    }
}
