/*
 * Sorts the storage part of a Sophisticated Core menu around favorites in three passes. First it
 * merges partial stacks among the sortable slots, then it builds a target layout ordered by the
 * storage's own comparator, then it moves stacks slot by slot to match that layout. Sophisticated
 * Core types are reached through reflection on the storage wrapper. Once a favorite is found,
 * every path consumes the button and shows a blocked message when the sort is declined or cannot
 * finish, so the storage's own sort never runs over the favorites.
 */
package torririx.favoriteitems.compat.sophisticatedcore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.util.ActionBarMessages;
import torririx.favoriteitems.util.FavoriteSlots;
import torririx.favoriteitems.util.SlotClicks;

/**
 * Sorts a Sophisticated Core storage while favorites, no-sort slots and slots with
 * memorized contents keep their places. The order comes from the storage's own sorter;
 * the remaining slots are rearranged by moving slot contents. Storages with an overflow
 * upgrade that works in the GUI are not sorted.
 */
final class StorageSorter {
    private static final String NO_SORT_CATEGORY =
            "net.p3pp3rf1y.sophisticatedcore.settings.nosort.NoSortSettingsCategory";
    private static final String OVERFLOW_UPGRADE =
            "net.p3pp3rf1y.sophisticatedcore.upgrades.IOverflowResponseUpgrade";
    private static final String INVENTORY_SORTER =
            "net.p3pp3rf1y.sophisticatedcore.util.InventorySorter";
    private static final String ITEM_STACK_KEY =
            "net.p3pp3rf1y.sophisticatedcore.inventory.ItemStackKey";

    /**
     * Keeps the failure warning to one log entry per run, while the action bar message still shows
     * each time.
     */
    private static boolean failureWarned = false;

    private StorageSorter() {
    }

    /**
     * Sorts around the favorites; true when the sort button is consumed, including the
     * cases where the sort is declined.
     */
    static boolean sortAroundFavorites(AbstractContainerMenu menu) {
        int size = Math.min(SophisticatedCoreCompat.storageSize(menu), menu.slots.size());
        boolean hasFavorites = false;
        // Stops at the first favorite; only the first size menu slots, the storage part, are
        // scanned.
        for (int index = 0; index < size && !hasFavorites; index++) {
            hasFavorites = FavoriteSlots.isFavorite(menu, index);
        }
        if (!hasFavorites) {
            return false;
        }
        try {
            Object wrapper = SophisticatedCoreCompat.storageWrapper(menu);
            // The sort is declined when the wrapper is missing, when an overflow upgrade works in
            // the GUI, or when the cursor holds a stack; each of these still consumes the button.
            if (wrapper == null || hasGuiOverflowUpgrade(wrapper) || !menu.getCarried().isEmpty()) {
                ActionBarMessages.sortBlocked();
                return true;
            }
            Set<Integer> fixed = noSortSlots(wrapper);
            ArrayList<Slot> sortable = new ArrayList<>();
            for (int index = 0; index < size; index++) {
                Slot slot = menu.getSlot(index);
                // Inactive, no-sort, favorite and memorized slots are left out, so their contents
                // never move and the layout fills only the remaining slots.
                if (slot.isActive() && !fixed.contains(index) && !FavoriteSlots.isFavorite(menu, index)
                        && !SophisticatedCoreCompat.isMemorized(menu, index)) {
                    sortable.add(slot);
                }
            }
            // Merging first brings the slot contents toward the full-stacks-plus-remainder split
            // that the layout uses. arrange needs this because it only takes a slot whose count
            // equals the wanted stack exactly.
            compact(menu, sortable);
            List<ItemStack> layout = layout(sortable, comparator(wrapper), wrapper.getClass().getClassLoader());
            // the layout does not fit into the sortable slots, or a move failed
            if (layout.size() > sortable.size() || !arrange(menu, sortable, layout)) {
                ActionBarMessages.sortBlocked();
            }
            return true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!failureWarned) {
                failureWarned = true;
                FavoriteItems.LOGGER.warn("Sophisticated Core is installed, but its sorting could not be read; "
                        + "backpacks with favorites are not sorted", exception);
            }
            ActionBarMessages.sortBlocked();
            return true;
        }
    }

    /**
     * Merges matching stacks from later sortable slots into earlier partial stacks.
     */
    private static void compact(AbstractContainerMenu menu, List<Slot> sortable) {
        // The target is re-read on each pass, and the inner loop stops once the target is empty or
        // full. With counts 10, 20, 40 and a limit of 64, the 20 first joins the 10 to make 30,
        // and the 40 then tops it up.
        for (int target = 0; target < sortable.size(); target++) {
            Slot into = sortable.get(target);
            for (int source = target + 1; source < sortable.size(); source++) {
                ItemStack stack = into.getItem();
                if (stack.isEmpty() || stack.getCount() >= into.getMaxStackSize(stack)) {
                    break;
                }
                Slot from = sortable.get(source);
                if (from.hasItem() && ItemStack.isSameItemSameComponents(from.getItem(), stack)) {
                    SlotClicks.moveContents(menu, from, into);
                }
            }
        }
    }

    private static List<ItemStack> layout(List<Slot> sortable, Comparator<Object> comparator,
                                          ClassLoader loader) throws ReflectiveOperationException {
        // Keys from ItemStackKey.of are paired with totals as map entries, the shape that is
        // passed to the storage's comparator.
        Method keyOf = Class.forName(ITEM_STACK_KEY, false, loader).getMethod("of", ItemStack.class);
        ArrayList<Group> groups = new ArrayList<>();
        for (Slot slot : sortable) {
            ItemStack stack = slot.getItem();
            if (stack.isEmpty()) {
                continue;
            }
            int found = -1;
            // Linear search by item and components; groups keep their first-seen order until
            // sorted.
            for (int index = 0; index < groups.size() && found < 0; index++) {
                if (ItemStack.isSameItemSameComponents(groups.get(index).template(), stack)) {
                    found = index;
                }
            }
            if (found < 0) {
                groups.add(new Group(keyOf.invoke(null, stack), stack.copyWithCount(1), stack.getCount()));
            } else {
                Group group = groups.get(found);
                // Group is a record, so the larger total is stored as a replacement entry.
                groups.set(found, new Group(group.key(), group.template(),
                        group.total() + stack.getCount()));
            }
        }
        groups.sort((left, right) -> comparator.compare(Map.entry(left.key(), left.total()),
                Map.entry(right.key(), right.total())));
        ArrayList<ItemStack> layout = new ArrayList<>();
        for (Group group : groups) {
            // stack limit taken from the first sortable slot
            int limit = Math.max(1, sortable.get(0).getMaxStackSize(group.template()));
            // Splits each total into full stacks and a remainder: 150 of an item with limit 64
            // gives 64, 64, 22. The max of 1 keeps the loop finite when a slot reports 0, and
            // groups is empty when sortable is, so get(0) is only reached with at least one slot.
            for (int remaining = group.total(); remaining > 0; remaining -= limit) {
                layout.add(group.template().copyWithCount(Math.min(remaining, limit)));
            }
        }
        return layout;
    }

    /**
     * Moves stacks so the sortable slots match the layout, parking a target's current
     * occupant in a later empty sortable slot; false when a needed move is not possible.
     */
    private static boolean arrange(AbstractContainerMenu menu, List<Slot> sortable, List<ItemStack> layout) {
        // Positions are filled in order. Earlier positions already hold their layout stacks and
        // are never touched again, because sources and buffers are searched only after the current
        // position.
        for (int position = 0; position < layout.size(); position++) {
            ItemStack wanted = layout.get(position);
            Slot target = sortable.get(position);
            if (holds(target, wanted)) {
                continue;
            }
            // Requires an exact count match further on; a stack split differently from the layout
            // makes the sort fail here rather than merge.
            Slot source = laterSlot(sortable, position, wanted);
            if (source == null) {
                return false;
            }
            if (target.hasItem()) {
                // The displaced occupant is parked further on, where a later position can still
                // use it as a source; without a free later slot the sort fails.
                Slot buffer = laterEmptySlot(sortable, position);
                if (buffer == null || !SlotClicks.moveContents(menu, target, buffer)) {
                    return false;
                }
            }
            if (!SlotClicks.moveContents(menu, source, target)) {
                return false;
            }
        }
        return true;
    }

    private static boolean holds(Slot slot, ItemStack wanted) {
        ItemStack stack = slot.getItem();
        // Compares exact count and components; layout stacks always have a positive count, so an
        // empty slot never holds a layout entry.
        return stack.getCount() == wanted.getCount() && ItemStack.isSameItemSameComponents(stack, wanted);
    }

    private static Slot laterSlot(List<Slot> sortable, int position, ItemStack wanted) {
        for (int later = position + 1; later < sortable.size(); later++) {
            if (holds(sortable.get(later), wanted)) {
                return sortable.get(later);
            }
        }
        return null;
    }

    private static Slot laterEmptySlot(List<Slot> sortable, int position) {
        for (int later = position + 1; later < sortable.size(); later++) {
            if (!sortable.get(later).hasItem()) {
                return sortable.get(later);
            }
        }
        return null;
    }

    private static Set<Integer> noSortSlots(Object wrapper) throws ReflectiveOperationException {
        ClassLoader loader = wrapper.getClass().getClassLoader();
        // All lookups go through the wrapper's runtime class, so any missing method throws and the
        // caller declines the sort.
        Object handler = wrapper.getClass().getMethod("getSettingsHandler").invoke(wrapper);
        Class<?> categoryClass = Class.forName(NO_SORT_CATEGORY, false, loader);
        Object category = handler.getClass().getMethod("getTypeCategory", Class.class)
                .invoke(handler, categoryClass);
        HashSet<Integer> result = new HashSet<>();
        // A storage without the no-sort category has no fixed slots.
        if (category == null) {
            return result;
        }
        for (Object slot : (Collection<?>) categoryClass.getMethod("getNoSortSlots").invoke(category)) {
            // Entries that are not Integers are ignored.
            if (slot instanceof Integer index) {
                result.add(index);
            }
        }
        return result;
    }

    private static boolean hasGuiOverflowUpgrade(Object wrapper) throws ReflectiveOperationException {
        ClassLoader loader = wrapper.getClass().getClassLoader();
        Class<?> overflowClass = Class.forName(OVERFLOW_UPGRADE, false, loader);
        Object upgrades = wrapper.getClass().getMethod("getUpgradeHandler").invoke(wrapper);
        // Only upgrades reported from the main storage are checked, and any one that works in the
        // GUI declines the sort.
        Collection<?> found = (Collection<?>) upgrades.getClass()
                .getMethod("getWrappersThatImplementFromMainStorage", Class.class)
                .invoke(upgrades, overflowClass);
        Method worksInGui = overflowClass.getMethod("worksInGui");
        for (Object upgrade : found) {
            if ((boolean) worksInGui.invoke(upgrade)) {
                return true;
            }
        }
        return false;
    }

    private static Comparator<Object> comparator(Object wrapper) throws ReflectiveOperationException {
        Object sortBy = wrapper.getClass().getMethod("getSortBy").invoke(wrapper);
        Class<?> sorter = Class.forName(INVENTORY_SORTER, false, wrapper.getClass().getClassLoader());
        // The comparator is the InventorySorter static field named BY_ plus the name of the sort
        // setting's enum constant, so a constant X maps to field BY_X. A missing field throws, and
        // the sort is declined.
        return (Comparator<Object>) sorter.getField("BY_" + ((Enum<?>) sortBy).name()).get(null);
    }

    /**
     * One entry per distinct item and components: the comparator key, a single-count copy used for
     * matching and splitting, and the summed count.
     */
    private record Group(Object key, ItemStack template, int total) {
    }
}
