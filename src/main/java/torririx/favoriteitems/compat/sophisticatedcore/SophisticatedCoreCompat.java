/*
 * Connects favorite handling to Sophisticated Core storage menus through reflection, resolved
 * lazily from the menu's class loader. Backpack menus are registered with FavoriteSlots when their
 * screen is created, together with suppliers that read the contents uuid and the size on demand.
 * The transfer and sort entry points return false to let the storage's normal behaviour run, and
 * true when they take over. They take over only when favorites are involved. Reflection handles
 * are static and shared by all menus, and a failed lookup is remembered so it is tried and logged
 * only once.
 */
package torririx.favoriteitems.compat.sophisticatedcore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.util.FavoriteSlots;
import torririx.favoriteitems.util.SlotClicks;

/**
 * Keeps favorites in place in Sophisticated Core storage menus: registers opened
 * backpacks, and handles the transfer and sort buttons when favorites are involved.
 * Sophisticated Core is accessed reflectively.
 */
public final class SophisticatedCoreCompat {
    /** First slot of the main (non-hotbar) inventory in a player inventory section. */
    private static final int MAIN_INVENTORY_START = FavoriteSlots.HOTBAR_SIZE;
    /** One past the last main-inventory slot. */
    private static final int MAIN_INVENTORY_END = FavoriteSlots.ARMOR_START_INDEX;

    /**
     * Class names are resolved by string at runtime rather than linked directly.
     */
    private static final String STORAGE_MENU =
            "net.p3pp3rf1y.sophisticatedcore.common.gui.StorageContainerMenuBase";
    private static final String STORAGE_WRAPPER =
            "net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper";
    private static final String BACKPACK_MENU =
            "net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer";

    // Cached reflection handles, looked up through the menu's class loader.
    private static Method isStorageInventorySlot;
    private static Method getMemorizedStackInSlot;
    private static Method getNumberOfStorageInventorySlots;
    private static Method getStorageWrapper;
    private static Method getContentsUuid;
    /**
     * Once set, it stays set: resolveReflection never retries, and every entry point falls back to
     * default behaviour.
     */
    private static boolean reflectionFailed = false;

    private SophisticatedCoreCompat() {
    }

    /**
     * Registers an opened backpack menu together with suppliers for its contents uuid and
     * its storage size.
     */
    public static void onStorageScreenCreated(AbstractContainerMenu menu) {
        // The menu class check runs first, so non-backpack menus never trigger a reflection lookup
        // or its warning.
        if (!isBackpackMenu(menu) || !resolveReflection(menu)) {
            return;
        }
        // Suppliers rather than values, so the uuid and the size are read when FavoriteSlots asks
        // for them, not at screen creation.
        FavoriteSlots.onStorageOpened(menu, () -> contentsUuid(menu), () -> storageSize(menu));
    }

    /**
     * Moves the non-favorite main-inventory stacks into the storage when the main
     * inventory holds favorites; true when the transfer was handled here.
     *
     * @param filterByContents only move stacks the storage holds or has memorized
     */
    public static boolean transferToStorage(AbstractContainerMenu menu, boolean filterByContents) {
        if (FavoriteSlots.isSuspended()) {
            return false;
        }
        List<Slot> sources = mainInventorySlots(menu);
        // Cheap check first: without a favorite in the main inventory the storage's own transfer
        // runs unchanged, and reflection is not even resolved.
        if (sources.stream().noneMatch(slot -> FavoriteSlots.isFavorite(menu, slot.index))) {
            return false;
        }
        if (!resolveReflection(menu)) {
            return false;
        }
        ArrayList<Slot> targets = new ArrayList<>();
        ArrayList<ItemStack> memorized = new ArrayList<>();
        // A target is any active slot that the menu reports as a storage inventory slot; a failed
        // reflective call counts as not storage.
        for (Slot slot : menu.slots) {
            if (slot.isActive() && invokeBoolean(isStorageInventorySlot, menu, slot.index)) {
                targets.add(slot);
                memorizedStack(menu, slot.index).ifPresent(memorized::add);
            }
        }
        // Copies are taken before any move, so stacks moved in during the loop do not widen the
        // filter.
        List<ItemStack> contents = targets.stream()
                .map(Slot::getItem)
                .filter(stack -> !stack.isEmpty())
                .map(ItemStack::copy)
                .toList();
        for (Slot source : sources) {
            if (FavoriteSlots.isFavorite(menu, source.index)) {
                continue;
            }
            ItemStack stack = source.getItem();
            // Contents must match on item and components, while memorized slots match on item
            // alone. A sword whose components differ from every stored sword still passes when
            // some slot has a sword memorized.
            if (filterByContents && !matchesContents(stack, contents, memorized)) {
                continue;
            }
            // Sources are visited in player inventory order, so lower inventory indexes are moved
            // first.
            SlotClicks.moveStack(menu, source.index, targets);
        }
        return true;
    }

    /**
     * Moves the non-favorite storage stacks into the player inventory when the storage
     * holds favorites; true when the transfer was handled here.
     *
     * @param filterByContents only move stacks that match a stack in the player inventory
     */
    public static boolean transferToInventory(AbstractContainerMenu menu, boolean filterByContents) {
        if (FavoriteSlots.isSuspended() || !FavoriteSlots.isStorageMenu(menu)) {
            return false;
        }
        // Storage slots are taken to be the menu's first indexes. The min keeps the loop inside
        // the menu, and a failed size read gives 0, which ends in returning false.
        int size = Math.min(storageSize(menu), menu.slots.size());
        ArrayList<Slot> sources = new ArrayList<>();
        boolean hasFavorites = false;
        for (int index = 0; index < size; index++) {
            Slot slot = menu.getSlot(index);
            if (!slot.hasItem()) {
                continue;
            }
            if (FavoriteSlots.isFavorite(menu, index)) {
                hasFavorites = true;
            } else {
                sources.add(slot);
            }
        }
        if (!hasFavorites) {
            return false;
        }
        // Snapshot of the player inventory before any move, so the filter reflects it as it was
        // when the button was pressed.
        ArrayList<ItemStack> inventory = new ArrayList<>();
        for (Slot slot : menu.slots) {
            int index = FavoriteSlots.playerInventoryIndex(slot);
            // Indexes 0 to 35 are kept; negative indexes (not player inventory) and those of 36
            // and above are skipped.
            if (index >= 0 && index < MAIN_INVENTORY_END && slot.hasItem()) {
                inventory.add(slot.getItem().copy());
            }
        }
        for (Slot source : sources) {
            if (filterByContents && inventory.stream()
                    .noneMatch(stack -> ItemStack.isSameItemSameComponents(stack, source.getItem()))) {
                continue;
            }
            // Favorites are never moved because they were kept out of sources.
            SlotClicks.quickMoveAll(menu, source);
        }
        return true;
    }

    private static boolean isBackpackMenu(AbstractContainerMenu menu) {
        // Walks the superclasses and compares names, so subclasses of the backpack menu are
        // recognised without loading that class here.
        for (Class<?> type = menu.getClass(); type != null; type = type.getSuperclass()) {
            if (type.getName().equals(BACKPACK_MENU)) {
                return true;
            }
        }
        return false;
    }

    private static UUID contentsUuid(AbstractContainerMenu menu) {
        try {
            Object wrapper = getStorageWrapper.invoke(menu);
            if (wrapper == null) {
                return null;
            }
            Optional<?> id = (Optional<?>) getContentsUuid.invoke(wrapper);
            // An empty Optional or a non-UUID value gives null, and reflection errors also give
            // null instead of reaching the caller.
            return id.filter(UUID.class::isInstance).map(UUID.class::cast).orElse(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * Falls back to 0 on any failure; for the callers in this package that means no storage slots
     * are scanned.
     */
    static int storageSize(AbstractContainerMenu menu) {
        try {
            return (int) getNumberOfStorageInventorySlots.invoke(menu);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return 0;
        }
    }

    /** The storage's wrapper, read reflectively from the menu. */
    static Object storageWrapper(AbstractContainerMenu menu) throws ReflectiveOperationException {
        // Unlike the other helpers, this lets reflection errors propagate, so the sorter can
        // decline and warn.
        return getStorageWrapper.invoke(menu);
    }

    /**
     * An empty memorized stack counts as not memorized, because memorizedStack filters it out.
     */
    static boolean isMemorized(AbstractContainerMenu menu, int slotIndex) {
        return memorizedStack(menu, slotIndex).isPresent();
    }

    /** Handles the storage's sort button; true when the sort was handled here. */
    public static boolean sortsStorage(AbstractContainerMenu menu) {
        if (FavoriteSlots.isSuspended() || !FavoriteSlots.isStorageMenu(menu) || !resolveReflection(menu)) {
            return false;
        }
        return StorageSorter.sortAroundFavorites(menu);
    }

    /**
     * Hotbar indexes 0 to 8 and empty slots are left out, so only filled main inventory slots are
     * returned.
     */
    private static List<Slot> mainInventorySlots(AbstractContainerMenu menu) {
        ArrayList<Slot> result = new ArrayList<>();
        for (Slot slot : menu.slots) {
            int index = FavoriteSlots.playerInventoryIndex(slot);
            if (index >= MAIN_INVENTORY_START && index < MAIN_INVENTORY_END && slot.hasItem()) {
                result.add(slot);
            }
        }
        // order by player inventory index
        result.sort((a, b) -> Integer.compare(FavoriteSlots.playerInventoryIndex(a),
                FavoriteSlots.playerInventoryIndex(b)));
        return result;
    }

    private static boolean matchesContents(ItemStack stack, List<ItemStack> contents,
                                           List<ItemStack> memorized) {
        for (ItemStack content : contents) {
            if (ItemStack.isSameItemSameComponents(content, stack)) {
                return true;
            }
        }
        for (ItemStack memory : memorized) {
            if (ItemStack.isSameItem(memory, stack)) {
                return true;
            }
        }
        return false;
    }

    private static boolean resolveReflection(AbstractContainerMenu menu) {
        if (reflectionFailed) {
            return false;
        }
        // Assigned last in the lookup below, so a non-null value means all five handles were
        // resolved.
        if (isStorageInventorySlot != null) {
            return true;
        }
        try {
            // The lookup uses the class loader that loaded the menu; passing false to forName
            // skips static initialisers.
            ClassLoader loader = menu.getClass().getClassLoader();
            Class<?> base = Class.forName(STORAGE_MENU, false, loader);
            Class<?> wrapper = Class.forName(STORAGE_WRAPPER, false, loader);
            getMemorizedStackInSlot = base.getMethod("getMemorizedStackInSlot", int.class);
            getNumberOfStorageInventorySlots = base.getMethod("getNumberOfStorageInventorySlots");
            getStorageWrapper = base.getMethod("getStorageWrapper");
            getContentsUuid = wrapper.getMethod("getContentsUuid");
            isStorageInventorySlot = base.getMethod("isStorageInventorySlot", int.class);
            return true;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Later calls return false at once, so the warning is logged only once.
            reflectionFailed = true;
            FavoriteItems.LOGGER.warn("Sophisticated Core is installed, but its storage menu could not be "
                    + "read; favorites are not kept in backpacks and not protected from its transfer buttons", exception);
            return false;
        }
    }

    private static boolean invokeBoolean(Method method, Object target, int argument) {
        try {
            // Any invocation or cast failure counts as false.
            return (boolean) method.invoke(target, argument);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    private static Optional<ItemStack> memorizedStack(AbstractContainerMenu menu, int slotIndex) {
        try {
            // Only non-empty ItemStack values pass, so an empty or foreign value reads as nothing
            // memorized.
            return ((Optional<?>) getMemorizedStackInSlot.invoke(menu, slotIndex))
                    .filter(ItemStack.class::isInstance)
                    .map(ItemStack.class::cast)
                    .filter(stack -> !stack.isEmpty());
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return Optional.empty();
        }
    }
}
