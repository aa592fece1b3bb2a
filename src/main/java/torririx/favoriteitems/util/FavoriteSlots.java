/*
 * Keeps the set of favorite slots, each stored as a mark that learns the item and identity key it
 * protects. Inventory and ender chest marks share one map, and each storage container has its own
 * map keyed by menu slot. clientTick runs once per tick, after enterScope has bound a file. Each
 * tick it settles pending hand swaps, pick-block moves and returned carried stacks. It then checks
 * the marks against the current inventory, ender chest and storage contents. Every change is
 * written to the bound JSON file through save, while key-only changes wait for a slower schedule.
 */
package torririx.favoriteitems.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.compat.clientsort.ClientSortCompat;
import torririx.favoriteitems.compat.ipn.IpnCompat;
import torririx.favoriteitems.compat.litematica.LitematicaCompat;
import torririx.favoriteitems.config.FavoriteItemsConfig;

/**
 * The favorite set, keyed by slot index: 0-35 inventory and hotbar, 36-39 armor, 40 offhand,
 * 1000 and up the open ender chest's slots, 100000 and up the open storage container's slots.
 * The set is persisted per world or server scope.
 */
public final class FavoriteSlots {
    public static final int HOTBAR_SIZE = 9;
    public static final int ARMOR_START_INDEX = 36;
    public static final int OFFHAND_INDEX = 40;
    /**
     * 41 entries cover indices 0 through 40, so the per-slot arrays hold one entry for every main,
     * armor and offhand slot; any index at or above it is an ender chest or storage index.
     */
    public static final int INVENTORY_SIZE = OFFHAND_INDEX + 1;
    /** Synthetic indices for ender chest slots: 1000 + the slot's position in its container. */
    public static final int ENDER_CHEST_OFFSET = 1000;
    /**
     * Synthetic indices for the open storage container's own slots: 100000 + the menu `slot.index`.
     * Storage marks are kept per storage id rather than in the global map.
     */
    public static final int STORAGE_OFFSET = 100_000;
    /**
     * These three root keys are reserved in the saved JSON; load parses every other root key as a
     * slot index.
     */
    private static final String LAST_DEATH_KEY = "last_death";
    private static final String THROWN_KEY = "thrown_favorites";
    private static final String STORAGES_KEY = "storages";
    /** A storage menu is empty until the server fills it; its marks are not reconciled before this long after opening. */
    private static final long STORAGE_SYNC_GRACE_MS = 750L;

    /**
     * A sanitized scope name is cut to this many UTF-8 bytes before ".json" is appended.
     */
    private static final int MAX_FILE_NAME_BYTES = 100;
    /**
     * enterScope and onRespawned set this grace; onInventoryContent ends it early.
     */
    private static final int CONTENT_WAIT_TICKS = 40;
    /**
     * When five or more inventory slots change item in one tick, updateFavorites treats the whole
     * inventory as replaced rather than as real moves.
     */
    private static final int MASS_CHANGE_SLOTS = 5;
    private static final int HAND_SWAP_GUARD_TICKS = 40;
    /**
     * pickAge must exceed this, so an unobserved pick is dropped on its 101st tick without moving
     * any marks.
     */
    private static final int PICK_TIMEOUT_TICKS = 100;
    /**
     * returnTicksLeft counts down from this; once it reaches zero the best slot seen so far is
     * marked even if only part of the stack arrived.
     */
    private static final int RETURN_TIMEOUT_TICKS = 60;
    /** An ender chest's slots are not pruned as emptied before this long after it was opened. */
    private static final long ENDER_CHEST_SYNC_GRACE_MS = 750L;
    private static final Gson GSON = new Gson();
    private static final Path WORLDS_DIR = FavoriteItems.CONFIG_DIR.resolve("worlds");
    private static final Path SERVERS_DIR = FavoriteItems.CONFIG_DIR.resolve("servers");
    /**
     * markOf splits at the first separator, so a key may itself contain this character.
     */
    private static final char KEY_SEPARATOR = '@';
    /** Ticks to wait before saving when only learned keys changed. */
    private static final int KEY_SAVE_INTERVAL_TICKS = 600;

    /** A favorite slot's mark: the item and identity key it protects; an AIR item means nothing was learned yet. */
    private record Mark(Item item, String key) {
        boolean learned() {
            return item != Items.AIR;
        }

        /**
         * A mark with a null key matches nothing, not even a stack whose key is also null; the
         * inventory branch of isFavorite handles a null key on its own.
         */
        boolean matches(Item otherItem, String otherKey) {
            return item == otherItem && key != null && key.equals(otherKey);
        }
    }

    /** A fresh mark: protects whatever is in the slot until the item is learned. */
    private static final Mark UNLEARNED = new Mark(Items.AIR, null);

    /** A stack's identity key, cached for the current tick while the same stack stays in its slot. */
    private record KeyedStack(ItemStack stack, String key) {
    }

    /**
     * The pending pick-block move: the marks of both slots are swapped once the hotbar slot holds the source's
     * previous stack and the source holds the hotbar slot's previous stack.
     */
    private record PendingPick(int from, int to, ItemStack expectedFrom, ItemStack expectedTo, boolean fromFavorite, boolean toFavorite) {
    }

    /** A carried favorite put back into the inventory: the inventory before the return and the returned stack. */
    private record PendingReturn(ItemStack[] before, ItemStack stack) {
    }

    /** The open storage container: its menu, its persistent id and the number of its own slots. */
    public record StorageView(AbstractContainerMenu menu, Supplier<UUID> id, IntSupplier size) {
    }

    /**
     * Holds only inventory (0-40) and ender chest (1000 and up) indices, because putMark sends
     * storage indices to storageFavorites. A skip-list map iterates in ascending index order and
     * allows removals while its key set is being iterated.
     */
    private static final Map<Integer, Mark> favorites = new ConcurrentSkipListMap<>();
    /** Storage favorites, keyed by the storage's persistent id. */
    private static final Map<UUID, Map<Integer, Mark>> storageFavorites = new ConcurrentHashMap<>();
    /** The storage the player currently has open — the only one whose slots can be marked. */
    private static volatile StorageView openStorage = null;
    /**
     * Wall-clock time, compared with STORAGE_SYNC_GRACE_MS in updateOpenStorage.
     */
    private static long storageOpenedAt = 0L;
    /**
     * Null while no scope is bound; save then writes nothing.
     */
    private static Path currentFile = null;
    /**
     * One entry per inventory slot, matched by stack reference. clientTick and resetState empty
     * it, so a key is reused within a single tick at most.
     */
    private static final KeyedStack[] keyCache = new KeyedStack[INVENTORY_SIZE];
    /**
     * Set when only a learned key changed; flushKeys and the interval in updateFavorites write it
     * out, and any save clears it.
     */
    private static boolean keysDirty = false;
    private static int keySaveTicks = 0;

    /** The inventory's items as of the previous tick. */
    private static Item[] lastItems = null;

    /** The favorite slots' identity keys as of the previous tick. */
    private static String[] lastKeys = null;

    /** Set when the server replaced the whole inventory since the last tick. */
    private static boolean inventoryReplaced = false;

    /**
     * On join, respawn or world change the inventory arrives over several packets; the partial ones look like
     * massive changes. Inventory changes are ignored for this many ticks, or until the full content arrives.
     */
    private static int awaitingContentTicks = 0;

    /** Set while in creative; on the first tick after leaving it, emptied favorite slots lose their marks. */
    private static boolean leftCreative = false;

    /** Tracks the real outcome of offhand swap requests. */
    private static final HandSwapTracker<ItemStack> handSwap = new HandSwapTracker<>(ItemStack::matches, HAND_SWAP_GUARD_TICKS);

    /** Whether the pending hand swap should move the favorite marks once it resolves. */
    private static boolean handSwapChangesFavorites = false;

    /**
     * At most one pick-block move is tracked; a new request first applies the previous one.
     */
    private static PendingPick pendingPick = null;
    /**
     * Ticks since the pending pick was recorded, compared with PICK_TIMEOUT_TICKS.
     */
    private static int pickAge = 0;

    private static PendingReturn pendingReturn = null;
    /**
     * Counts down only while the returned stack has not fully shown up.
     */
    private static int returnTicksLeft = 0;

    /** Nesting depth of client-originated screen clicks; reset every tick. A counter, since clicks can nest. */
    private static int screenClickDepth = 0;

    /** Whether a pickup-all click is being processed on this thread. */
    private static final ThreadLocal<Boolean> pickupAllActive = ThreadLocal.withInitial(() -> false);

    /** When an ender chest was last opened. */
    private static long enderChestOpenedAt = 0L;
    /** The open menu, if it was opened with the ender chest title. */
    private static volatile AbstractContainerMenu enderChestMenu = null;

    /**
     * Only static members; no instances are made.
     */
    private FavoriteSlots() {
    }

    /** The synthetic index of an ender chest slot. */
    public static int enderChestIndex(final int enderChestSlot) {
        // For example, ender chest slot 5 becomes 1005.
        return ENDER_CHEST_OFFSET + enderChestSlot;
    }

    public static boolean isEnderChestIndex(final int index) {
        // Ender chest indices run from 1000 up to 99999; anything from 100000 up is a storage
        // index.
        return index >= ENDER_CHEST_OFFSET && index < STORAGE_OFFSET;
    }

    /** Whether `index` is an open storage container's own slot. */
    public static boolean isStorageIndex(final int index) {
        return index >= STORAGE_OFFSET;
    }

    /** Records a newly opened storage container, its persistent id and the number of its own slots. */
    public static void onStorageOpened(AbstractContainerMenu menu, Supplier<UUID> id, IntSupplier size) {
        // A later open replaces the view. Once the player's menu changes, activeStorage stops
        // returning it without clearing it.
        openStorage = new StorageView(menu, id, size);
        storageOpenedAt = System.currentTimeMillis();
    }

    /** The open storage, if its menu is still the player's current menu. */
    private static StorageView activeStorage() {
        // Read once into a local so the volatile field is compared and returned as one value.
        StorageView view = openStorage;
        LocalPlayer player = Minecraft.getInstance().player;
        // The menus are compared by reference, so a stale view left over from an earlier container
        // yields null.
        return view != null && player != null && player.containerMenu == view.menu()
            ? view : null;
    }

    /** Whether `menu` is the live storage container. */
    public static boolean isStorageMenu(AbstractContainerMenu menu) {
        StorageView view = activeStorage();
        return view != null && view.menu() == menu;
    }

    /** The synthetic index of `menu`'s live storage slot, else -1. */
    public static int storageIndex(final AbstractContainerMenu menu, final Slot slot) {
        StorageView view = activeStorage();
        // This uses the menu-wide slot.index, not the container slot. In a 27-slot storage, menu
        // slot 3 maps to 100003, and menu slot 30 (part of the player's inventory section) maps to
        // -1.
        return view != null && view.menu() == menu &&
            slot.index >= 0 &&
            slot.index < view.size().getAsInt() ? STORAGE_OFFSET + slot.index : -1;
    }

    /**
     * Player inventory slots never fall back to the storage mapping. Other slots are tried as
     * ender chest slots first, then as active storage slots, checking only that slot.index is
     * within the storage's size.
     */
    public static int slotIndex(Slot slot) {
        int index = resolveIndex(slot.container, slot.getContainerSlot());
        if (index >= 0 || slot.container instanceof Inventory) {
            return index;
        }
        StorageView view = activeStorage();
        return view != null && slot.index >= 0 &&
            slot.index < view.size().getAsInt() ? STORAGE_OFFSET + slot.index : -1;
    }

    /** Reverse map of {@link #storageIndex}; null when out of range or another storage is open. */
    public static Slot storageSlot(final AbstractContainerMenu menu, final int index) {
        StorageView view = activeStorage();
        if (view == null || view.menu() != menu || !isStorageIndex(index)) {
            return null;
        }
        // For example, index 100003 gives menu slot 3. It must be below both the storage's
        // reported size and the menu's slot count.
        int slot = index - STORAGE_OFFSET;
        return slot < view.size().getAsInt() && slot < menu.slots.size() ? menu.getSlot(slot) : null;
    }

    /** The open storage's favorites map, or null when none is open or its id is not known; `create` allocates a missing map. */
    private static Map<Integer, Mark> storageMarks(boolean create) {
        StorageView view = activeStorage();
        if (view == null) {
            return null;
        }
        // The id supplier may not know the storage yet; until it does, storage slots can be
        // neither read nor marked.
        UUID id = view.id().get();
        if (id == null) {
            return null;
        }
        // A per-storage map is keyed by the raw menu slot, without STORAGE_OFFSET.
        return create ? storageFavorites.computeIfAbsent(id, k -> new ConcurrentSkipListMap<>()) : storageFavorites.get(id);
    }

    /** The mark at `index`: the global map for a plain slot, the open storage's map for a storage slot. */
    private static Mark markAt(int index) {
        if (!isStorageIndex(index)) {
            return favorites.get(index);
        }
        Map<Integer, Mark> marks = storageMarks(false);

        // The offset is subtracted because per-storage maps store raw menu slots.
        return marks == null ? null : marks.get(index - STORAGE_OFFSET);
    }

    /** Stores `mark` under `index` and returns the previous mark; for a storage slot without a known storage, `mark` itself is returned and nothing is stored. */
    private static Mark putMark(int index, Mark mark) {
        if (!isStorageIndex(index)) {
            return favorites.put(index, mark);
        }
        Map<Integer, Mark> marks = storageMarks(true);

        // Returning `mark` makes setFavorite(index, true) see UNLEARNED back and report no change,
        // and stops favorite from saving, when nothing could be stored.
        return marks == null ? mark : marks.put(index - STORAGE_OFFSET, mark);
    }

    /** Removes and returns the mark at `index`; a storage slot without a known storage removes nothing and returns null. */
    private static Mark removeMark(int index) {
        if (!isStorageIndex(index)) {
            return favorites.remove(index);
        }
        Map<Integer, Mark> marks = storageMarks(false);

        return marks == null ? null : marks.remove(index - STORAGE_OFFSET);
    }

    /**
     * Only the global map is scanned, so storage marks never count here; while suspended the
     * answer is always false.
     */
    public static boolean hasEnderChestFavorites() {
        if (isSuspended()) {
            return false;
        }

        for (Integer index : favorites.keySet()) {
            if (isEnderChestIndex(index)) {
                return true;
            }
        }

        return false;
    }

    /** Vanilla titles its ender chest screen with `container.enderchest`. */
    public static boolean isEnderChestTitle(Component title) {
        return title.getContents() instanceof TranslatableContents translatable && translatable.getKey().equals("container.enderchest");
    }

    /** Remembers the opened menu when it carries the ender chest title, otherwise clears it. */
    public static void onMenuOpened(int containerId, Component title) {
        LocalPlayer player = Minecraft.getInstance().player;
        // The title is kept only when the player's current menu already carries this containerId;
        // any other id clears the remembered menu.
        enderChestMenu = player != null && player.containerMenu.containerId == containerId &&
            isEnderChestTitle(title) ? player.containerMenu : null;
    }

    /** Whether an ender chest is open: the remembered menu is current, or the current screen has the ender chest title. */
    public static boolean isEnderChestOpen() {
        LocalPlayer player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = enderChestMenu;

        if (player != null && menu != null && player.containerMenu == menu) {
            return true;
        }

        return Minecraft.getInstance().gui.screen() instanceof AbstractContainerScreen<?> screen
            && isEnderChestTitle(screen.getTitle());
    }

    /** The per-world file keyed by the integrated-server save folder name. */
    public static Path worldScopeFile(String saveFolderName) {
        return scopeFile(WORLDS_DIR, saveFolderName);
    }

    /** The per-server file keyed by the connected server address. */
    public static Path serverScopeFile(String address) {
        return scopeFile(SERVERS_DIR, address);
    }

    private static Path scopeFile(Path dir, String name) {
        // Names that come out the same after sanitizing and truncation share one file.
        String fileName = FileNames.truncateUtf8(FileNames.sanitize(name, "_"), MAX_FILE_NAME_BYTES);
        return dir.resolve(fileName + ".json");
    }

    /** Switches to a scope's file, loading its favorites (a missing file is an empty set), and starts the content grace. */
    public static void enterScope(final Path file) {
        // Flushing comes before resetState because resetState clears keysDirty, and currentFile
        // still names the old scope here, so the old scope's pending keys go to the old file.
        flushKeys();
        resetState();
        currentFile = file;
        if (Files.exists(file)) {
            load(file);
        }

        // The inventory is still arriving from the server; don't treat the partial content as changes.
        awaitingContentTicks = CONTENT_WAIT_TICKS;
    }

    /** Flushes and forgets the current scope, leaving no file bound. */
    public static void leaveScope() {
        // Same order as enterScope: pending keys are written to the outgoing file before the state
        // is dropped.
        flushKeys();
        resetState();
        currentFile = null;
    }

    /**
     * Clears every in-memory mark, cache and pending move so nothing from the previous scope is
     * compared against the next inventory; currentFile is left for the caller to set.
     */
    private static void resetState() {
        favorites.clear();
        storageFavorites.clear();
        openStorage = null;
        enderChestMenu = null;
        Arrays.fill(keyCache, null);
        keysDirty = false;
        keySaveTicks = 0;
        lastItems = null;
        lastKeys = null;
        inventoryReplaced = false;
        awaitingContentTicks = 0;
        DeathFavorites.reset();
        ThrownFavorites.reset();
        handSwap.clear();
        handSwapChangesFavorites = false;
        leftCreative = false;
        clearPendingMoves();
    }

    /** Loads favorite slots, the last death, thrown favorites and storage favorites from the scope's file. */
    private static void load(final Path file) {
        try (final Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            final JsonObject root = GSON.fromJson(reader, JsonObject.class);
            if (root == null) {
                return;
            }

            // A root key that is neither reserved nor an integer throws NumberFormatException,
            // which the catch below turns into an empty set.
            for (final Map.Entry<String, JsonElement> entry : root.entrySet()) {
                switch (entry.getKey()) {
                    case LAST_DEATH_KEY -> DeathFavorites.load(entry.getValue().getAsJsonObject());
                    case THROWN_KEY -> ThrownFavorites.load(entry.getValue().getAsJsonArray());
                    case STORAGES_KEY -> loadStorages(entry.getValue().getAsJsonObject());
                    // A saved unlearned mark is written by markText as an empty string and comes
                    // back unlearned; a saved learned mark comes back with its item and key.
                    default -> favorites.put(Integer.parseInt(entry.getKey()), markOf(entry.getValue().getAsString()));
                }
            }
        } catch (final IOException | JsonSyntaxException | IllegalStateException | NumberFormatException e) {
            // A broken file starts an empty set rather than a partly loaded one.
            FavoriteItems.LOGGER.warn("Failed to load favorite slots from {}, starting with an empty set.", file, e);
            // Everything loaded before the failure is discarded as well, so the scope starts fully
            // empty.
            favorites.clear();
            storageFavorites.clear();
            DeathFavorites.reset();
            ThrownFavorites.reset();
        }
    }

    /** Restores the per-storage favorites (`{storageUuid: {slot: markText}}`), keeping learned marks only. */
    private static void loadStorages(final JsonObject storages) {
        // Unlearned storage marks are dropped here, and a storage left with no learned marks gets
        // no map at all.
        for (final Map.Entry<String, JsonElement> storage : storages.entrySet()) {
            final ConcurrentSkipListMap<Integer, Mark> marks = new ConcurrentSkipListMap<>();

            for (final Map.Entry<String, JsonElement> entry : storage.getValue().getAsJsonObject().entrySet()) {
                Mark mark = markOf(entry.getValue().getAsString());
                if (mark.learned()) {
                    marks.put(Integer.parseInt(entry.getKey()), mark);
                }
            }

            if (!marks.isEmpty()) {
                storageFavorites.put(UUID.fromString(storage.getKey()), marks);
            }
        }
    }

    /** Every storage's learned favorites as `{storageUuid: {slot: markText}}`, or null when there are none. */
    private static JsonObject storagesJson() {
        final JsonObject storages = new JsonObject();

        // Storages whose marks are all unlearned are left out, matching what loadStorages would
        // keep.
        storageFavorites.forEach((id, marks) -> {
            final JsonObject data = new JsonObject();

            marks.forEach((slot, mark) -> {
                if (mark.learned()) {
                    data.addProperty(slot.toString(), markText(mark));
                }
            });

            if (data.size() > 0) {
                storages.add(id.toString(), data);
            }
        });

        // Returning null lets save omit the storages key entirely.
        return storages.size() == 0 ? null : storages;
    }

    /** Writes the whole state to the current scope's file. */
    static void save() {
        if (currentFile == null) {
            return;
        }
        // Any save also writes the learned keys, so pending key changes are settled.
        keysDirty = false;
        keySaveTicks = 0;
        // The whole state is rebuilt and written on every call; there is no partial update.
        final JsonObject data = new JsonObject();
        // Unlearned global marks are saved as empty strings so the slot stays marked across
        // sessions.
        favorites.forEach((index, mark) -> data.addProperty(index.toString(), markText(mark)));

        final JsonObject lastDeath = DeathFavorites.toJson();
        if (lastDeath != null) {
            data.add(LAST_DEATH_KEY, lastDeath);
        }

        final JsonArray thrown = ThrownFavorites.toJson();
        if (thrown != null) {
            data.add(THROWN_KEY, thrown);
        }

        final JsonObject storages = storagesJson();
        if (storages != null) {
            data.add(STORAGES_KEY, storages);
        }
        try {
            // A failed write is only logged; the in-memory marks stay as they are, and the next
            // save tries again with the full state.
            JsonFiles.writeAtomically(GSON, currentFile, data);
        } catch (final IOException e) {
            FavoriteItems.LOGGER.warn("Failed to save favorite slots to {}.", currentFile, e);
        }
    }

    /** Saves if learned keys are still waiting to be written. */
    private static void flushKeys() {
        if (keysDirty) {
            save();
        }
    }

    /**
     * Produces the text that markOf parses back.
     */
    private static String markText(final Mark mark) {
        if (!mark.learned()) {
            return "";
        }

        // The key follows the item id after a separator that cannot appear in an id.
        final String itemId = BuiltInRegistries.ITEM.getKey(mark.item()).toString();
        // For example, Mark(stick, "k") becomes "minecraft:stick@k", and a null key gives just
        // "minecraft:stick".
        return mark.key() == null ? itemId : itemId + KEY_SEPARATOR + mark.key();
    }

    /**
     * Any text that cannot be turned into a real item gives UNLEARNED, so the slot stays marked
     * and protects whatever it holds until it learns again.
     */
    private static Mark markOf(final String text) {
        if (text == null) {
            return UNLEARNED;
        }

        // A trailing separator with nothing after it means no key.
        final int separator = text.indexOf(KEY_SEPARATOR);
        final String itemId = separator < 0 ? text : text.substring(0, separator);
        // For example, "minecraft:stick@k" gives item id "minecraft:stick" and key "k", while
        // "minecraft:stick@" and "minecraft:stick" both give a null key.
        final String key = separator < 0 || separator == text.length() - 1 ? null : text.substring(separator + 1);
        final Identifier id = Identifier.tryParse(itemId);
        if (id == null) {
            return UNLEARNED;
        }

        final Item item = BuiltInRegistries.ITEM.getValue(id);
        // The item registry falls back to air for an unknown id; that case is also treated as
        // unlearned.
        return item == Items.AIR ? UNLEARNED : new Mark(item, key);
    }

    /** The identity key of `stack`; for inventory slots it is cached while the same stack stays in the slot. */
    private static String keyOf(final int index, final ItemStack stack) {
        // Ender chest and storage indices bypass the per-slot cache, which covers inventory slots
        // only.
        if (index >= INVENTORY_SIZE) {
            return ItemIdentity.key(stack);
        }

        final KeyedStack keyed = keyCache[index];
        // Matching is by reference: a different stack object in the slot, even an equal one,
        // recomputes the key.
        if (keyed != null && keyed.stack() == stack) {
            return keyed.key();
        }

        final String key = ItemIdentity.key(stack);
        keyCache[index] = new KeyedStack(stack, key);

        return key;
    }

    /** Favorites are suspended while the player is in creative mode. */
    public static boolean isSuspended() {
        final LocalPlayer player = Minecraft.getInstance().player;
        // The instabuild ability is what suspends every favorite check, toggle and tick below.
        return player != null && player.getAbilities().instabuild;
    }

    /** The marked global indices that are currently favorite. */
    public static Set<Integer> currentFavorites() {
        // Storage marks are not included, and a marked inventory slot whose current stack no
        // longer passes isFavorite is left out.
        final HashSet<Integer> result = new HashSet<>();
        for (final Integer index : favorites.keySet()) {
            if (isFavorite(index)) {
                result.add(index);
            }
        }
        return result;
    }

    /** The index of `slot` in the player's own inventory, or -1 when the slot is not there. */
    public static int playerInventoryIndex(final Slot slot) {
        return slot.container instanceof Inventory ? slot.getContainerSlot() : -1;
    }

    /** Maps a slot's container and position to the favorite index space, or -1 for other containers. */
    public static int resolveIndex(Container container, int slotInContainer) {
        if (container instanceof Inventory) {
            return slotInContainer;
        }
        // While an ender chest screen is open, any non-inventory slot maps to an ender chest
        // index, whatever its container class.
        if (container instanceof PlayerEnderChestContainer || isEnderChestOpen()) {
            return enderChestIndex(slotInContainer);
        }
        return -1;
    }

    /** The menu slot showing the player's inventory slot `inventoryIndex`, or -1 when there is none. */
    public static int menuSlotOf(AbstractContainerMenu menu, int inventoryIndex) {
        // Linear scan over the menu; the first slot showing that inventory position wins.
        for (Slot slot : menu.slots) {
            if (slot.container instanceof Inventory && slot.getContainerSlot() == inventoryIndex) {
                return slot.index;
            }
        }
        return -1;
    }

    /** Brackets a client-originated screen click. */
    public static void enterScreenClick() {
        screenClickDepth++;
    }

    public static void exitScreenClick() {
        // It never drops below zero, and clientTick resets it, so an unbalanced enter lasts at
        // most until the next tick.
        if (screenClickDepth > 0) {
            screenClickDepth--;
        }
    }

    /** Whether a screen click is in flight — see {@link #enterScreenClick}. */
    public static boolean isScreenClickActive() {
        return screenClickDepth > 0;
    }

    /** The favorite player-inventory slots whose current stack is still favorite. */
    public static Set<Integer> occupiedInventoryFavorites(final Inventory inventory) {
        final HashSet<Integer> result = new HashSet<>();
        if (isSuspended()) {
            return result;
        }

        for (final Integer index : favorites.keySet()) {
            // Only inventory indices are checked; ender chest marks are skipped even though they
            // are always favorite.
            if (index < INVENTORY_SIZE && isFavorite(index, inventory.getItem(index))) {
                result.add(index);
            }
        }

        return result;
    }

    /** Whether `index` carries a mark at all, regardless of what the slot holds. */
    public static boolean isMarked(final int index) {
        // Unlike isFavorite, a mark on an empty or mismatched slot still counts here.
        if (index >= 0 && !isSuspended()) {
            return markAt(index) != null;
        }
        return false;
    }

    /** Whether the slot at `index` is favorite with its current contents. */
    public static boolean isFavorite(final int index) {
        if (index < 0) {
            return false;
        } else if (isSuspended()) {
            return false;
        }

        Mark mark = markAt(index);
        if (mark == null) {
            return false;
        } else if (isEnderChestIndex(index)) {
            // Ender chest marks are favorite whatever the slot holds, so the menu is not
            // consulted.
            return true;
        } else if (isStorageIndex(index)) {
            StorageView view = activeStorage();
            // A storage index counts only while its storage is the player's live menu; otherwise
            // there is no slot to read.
            Slot slot = view == null ? null : storageSlot(view.menu(), index);

            return slot != null && isFavorite(index, slot.getItem());
        }

        LocalPlayer player = Minecraft.getInstance().player;

        // Inventory indices are read straight from the player's inventory, so this needs a player.
        return player != null && isFavorite(index, player.getInventory().getItem(index));
    }

    /**
     * Whether the slot at `index` protects `stack`. Ender chest marks always protect; an unlearned mark protects
     * any non-empty stack; a storage mark protects only its learned item and key; an inventory mark checks its
     * identity only in lobby mode.
     */
    public static boolean isFavorite(final int index, final ItemStack stack) {
        if (index < 0) {
            return false;
        } else if (isSuspended()) {
            return false;
        }

        // The checks run in order: a missing mark, then ender chest, then an empty stack, then
        // unlearned, then storage, then lobby mode. For example, with lobby mode off, a learned
        // inventory mark protects any non-empty stack, whatever it holds.
        Mark mark = markAt(index);
        if (mark == null) {
            return false;
        } else if (isEnderChestIndex(index)) {
            return true;
        } else if (stack.isEmpty()) {
            return false;
        } else if (!mark.learned()) {
            return true;
        } else if (isStorageIndex(index)) {
            // Storage marks always compare the full identity, and a learned mark with a null key
            // never matches here.
            return mark.matches(stack.getItem(), ItemIdentity.key(stack));
        }

        if (!FavoriteItemsConfig.lobbyFavorites) {
            return true;
        }

        // The key is only computed when the item itself matches.
        return stack.getItem() == mark.item() && (mark.key() == null || mark.key().equals(keyOf(index, stack)));
    }

    /** The favorite status of a menu slot: the open storage's marks for a storage slot, the inventory's or ender chest's otherwise. */
    public static boolean isFavorite(final AbstractContainerMenu menu, final int slotId) {
        if (slotId < 0 || slotId >= menu.slots.size()) {
            return false;
        }

        final Slot slot = menu.slots.get(slotId);
        // Storage slots are checked first, because their non-inventory containers would otherwise
        // map to ender chest indices while an ender chest screen is open.
        final int storage = storageIndex(menu, slot);
        if (storage >= 0) {
            return isFavorite(storage, slot.getItem());
        }

        return isFavorite(resolveIndex(slot.container, slot.getContainerSlot()), slot.getItem());
    }

    public static void favorite(final int index) {
        if (index < 0) {
            return;
        } else if (isSuspended()) {
            return;
        }

        // A new favorite starts unlearned; its item is learned on a later tick.
        if (putMark(index, UNLEARNED) == null) {
            save();
        }
    }

    public static void unfavorite(final int index) {
        if (index < 0) {
            return;
        } else if (isSuspended()) {
            return;
        }

        // Saves only when a mark was actually removed.
        if (removeMark(index) != null) {
            save();
        }
    }

    /** Flips the favorite status of `index` and returns the new status; while suspended, nothing changes. */
    public static boolean toggle(final int index) {
        if (isSuspended()) {
            // Suspended: reports whether a mark exists, without changing anything.
            return markAt(index) != null;
        }
        // This is based on isFavorite, not isMarked, so a marked slot whose stack is not protected
        // (for example an empty inventory slot) counts as not favorite and is re-marked as
        // unlearned instead of being unmarked.
        final boolean nowFavorite = !isFavorite(index);

        if (nowFavorite) {
            putMark(index, UNLEARNED);
        } else {
            removeMark(index);
        }

        // The file is saved even when nothing was stored.
        save();
        // A storage slot without a known storage stores nothing, so report what was actually stored.
        return nowFavorite && markAt(index) != null;
    }

    public static void setPickupAllActive(boolean active) {
        // The flag is per thread, so a pickup-all click on one thread is not seen by another.
        pickupAllActive.set(active);
    }

    public static boolean isPickupAllActive() {
        return pickupAllActive.get();
    }

    public static void onEnderChestOpened() {
        // Starts the ENDER_CHEST_SYNC_GRACE_MS window checked by pruneEmptiedEnderChest.
        enderChestOpenedAt = System.currentTimeMillis();
    }

    public static void clientTick(final Inventory inventory) {
        // Per-tick caches and the compat states are cleared first, before any early return below,
        // so nothing from the previous tick survives.
        screenClickDepth = 0;
        Arrays.fill(keyCache, null);
        IpnCompat.resetState();
        LitematicaCompat.resetState();
        ClientSortCompat.resetState();

        // The tracker is ticked even while suspended or waiting, so its timing keeps running; its
        // resolution is only applied further down.
        Optional<HandSwapTracker.Resolution> swapResolution = handSwap.tick(inventory::getItem);

        if (isSuspended()) {
            clearPendingMoves();
            DeathFavorites.suspend();
            lastItems = null;
            lastKeys = null;
            // Dropping the snapshots makes the first tick after creative treat the inventory as
            // replaced, and leftCreative lets emptied slots still lose their marks then.
            leftCreative = true;

            return;
        }

        // When DeathFavorites takes the tick, the snapshots are dropped so the post-death
        // inventory is not compared against the old one.
        if (DeathFavorites.tick(Minecraft.getInstance(), inventory)) {
            clearPendingMoves();
            lastItems = null;
            lastKeys = null;

            return;
        }

        if (awaitingContentTicks > 0) {
            awaitingContentTicks--;
            clearPendingMoves();
            lastItems = null;
            lastKeys = null;
            DeathFavorites.pause();

            return;
        }

        // Hand swap, pick and return moves are applied before updateFavorites, so the UNLEARNED
        // marks they set learn the current contents in the same tick.
        swapResolution.filter(r -> handSwapChangesFavorites).ifPresent(FavoriteSlots::applyHandSwap);
        tickPendingPick(inventory);
        tickPendingReturn(inventory);
        updateFavorites(inventory);
        pruneEmptiedEnderChest();
        updateOpenStorage();
        DeathFavorites.collectReturns(Minecraft.getInstance(), inventory);
    }

    /** Removes the marks of inventory slots that are empty now. */
    static void pruneEmptiedInventory(final Inventory inventory) {
        // The keys are collected into a list first, then removed, and save runs only if something
        // went.
        final List<Integer> emptied = favorites.keySet().stream()
            .filter(index -> index < INVENTORY_SIZE && inventory.getItem(index).isEmpty())
            .toList();

        if (emptied.isEmpty()) {
            return;
        }

        emptied.forEach(favorites::remove);
        save();
    }

    /** Removes every inventory mark; ender chest and storage marks stay. */
    static void clearInventoryFavorites() {
        // Ender chest indices are 1000 and up, so the below-INVENTORY_SIZE filter leaves them and
        // storage maps alone.
        final List<Integer> stale = favorites.keySet().stream()
            .filter(index -> index < INVENTORY_SIZE)
            .toList();

        if (stale.isEmpty()) {
            return;
        }

        stale.forEach(favorites::remove);
        save();
    }

    /** The previous tick's inventory items, or null when the inventory was replaced or is still arriving. */
    static Item[] previousItems() {
        // Returning null tells callers there is no trustworthy previous state to compare against.
        return inventoryReplaced || awaitingContentTicks > 0 ? null : lastItems;
    }

    /** The full inventory content arrived: the join grace ends and the next tick treats the inventory as replaced. */
    public static void onInventoryContent() {
        awaitingContentTicks = 0;
        // The next updateFavorites sees inventoryReplaced and treats every difference as a
        // replacement, not as real moves.
        inventoryReplaced = true;
    }

    public static void onPlayerKilled(final LocalPlayer player) {
        // Deaths in creative are not recorded.
        if (isSuspended()) {
            return;
        }

        // Hands the death over to DeathFavorites, which restores the marks through its own tick
        // and collectReturns.
        DeathFavorites.onKilled(player);
    }

    /** A respawn brings a fresh inventory over several packets, like world entry. */
    public static void onRespawned() {
        awaitingContentTicks = CONTENT_WAIT_TICKS;
        inventoryReplaced = true;
    }

    /** Whether a requested hand swap has not resolved yet. */
    public static boolean isHandSwapPending() {
        return handSwap.hasPending();
    }

    public static boolean isHandSwapInFlight() {
        return handSwap.isInFlight(HAND_SWAP_GUARD_TICKS);
    }

    /**
     * A carried favorite is being put back into the inventory. The inventory is snapshotted so that the slot
     * gaining the most of the returned stack can be marked once the move shows up.
     */
    public static void onCarriedFavoriteReturned(final Inventory inventory, final ItemStack carried) {
        if (isSuspended() || carried.isEmpty()) {
            return;
        }

        // The snapshots are copies because the live stacks change once the return lands; the
        // carried stack is copied for the same reason.
        final ItemStack[] before = new ItemStack[INVENTORY_SIZE];
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            before[i] = inventory.getItem(i).copy();
        }
        pendingReturn = new PendingReturn(before, carried.copy());
        returnTicksLeft = RETURN_TIMEOUT_TICKS;
    }

    private static void tickPendingReturn(final Inventory inventory) {
        if (pendingReturn == null) {
            return;
        }

        final ItemStack returned = pendingReturn.stack();
        int best = -1;
        int bestGain = 0;
        int total = 0;

        // Only main inventory and offhand slots can receive the returned stack.
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (i < ARMOR_START_INDEX || i == OFFHAND_INDEX) {
                ItemStack now = inventory.getItem(i);
                if (!now.isEmpty() && ItemStack.isSameItemSameComponents(now, returned)) {
                    ItemStack before = pendingReturn.before()[i];
                    // The gain counts the whole current count when the slot held something else
                    // before. For example, returning 10: slot 3 had 5 and now has 12 (gain 7),
                    // slot 7 was empty and now has 3 (gain 3); the total of 10 settles the return
                    // and slot 3 is marked.
                    int gain = now.getCount() - (ItemStack.isSameItemSameComponents(before, returned) ? before.getCount() : 0);
                    if (gain > 0) {
                        total += gain;
                        // Strictly greater, so on a tie the lowest slot keeps the lead.
                        if (gain > bestGain) {
                            best = i;
                            bestGain = gain;
                        }
                    }
                }
            }
        }

        // The countdown only runs while the return is incomplete, so the wait lasts at most 60
        // ticks before the best slot so far is used.
        if (total < returned.getCount() && --returnTicksLeft > 0) {
            return;
        }
        // A slot that already has an unlearned mark reports no change and is not saved again.
        if (best >= 0 && setFavorite(best, true)) {
            save();
        }
        clearPendingReturn();
    }

    private static void clearPendingReturn() {
        pendingReturn = null;
        returnTicksLeft = 0;
    }

    private static void clearPendingMoves() {
        clearPendingPick();
        clearPendingReturn();
    }

    /** Called before an offhand swap runs; the marks move only once the swap's real outcome is observed. */
    public static void onHandSwapRequested(final Inventory inventory) {
        // Copies of both stacks let the tracker recognize the real outcome later.
        final int hotbarIndex = inventory.getSelectedSlot();
        final ItemStack hotbar = inventory.getItem(hotbarIndex);
        final ItemStack offhand = inventory.getItem(OFFHAND_INDEX);
        // Swapping two identical stacks changes nothing.
        if (ItemStack.matches(hotbar, offhand)) {
            return;
        }
        final boolean hotbarFavorite = isFavorite(hotbarIndex);
        final boolean offhandFavorite = isFavorite(OFFHAND_INDEX);
        // Without a differing status the swap matters only to the tool guards.
        if (hotbarFavorite == offhandFavorite &&
            !ToolGuard.anyEnabled() && !ToolGuard.breakingProtectEnabled()) {
            return;
        }
        // Even with equal statuses the swap is still tracked for the tool guards; the marks are
        // moved only when the statuses differ.
        handSwapChangesFavorites = hotbarFavorite != offhandFavorite && !isSuspended();
        handSwap.request(hotbarIndex, hotbar.copy(), offhand.copy(), hotbarFavorite, offhandFavorite);
    }

    private static void applyHandSwap(final HandSwapTracker.Resolution resolution) {
        // Both slots take the statuses from the resolution; setFavorite stores UNLEARNED, so the
        // slots relearn from their new contents on this tick's updateFavorites.
        boolean changed = setFavorite(resolution.hotbarIndex(), resolution.hotbarFavorite());
        changed |= setFavorite(OFFHAND_INDEX, resolution.offhandFavorite());

        if (changed) {
            save();
        }
    }

    /** Pick-block from inventory slot `from`: the marks move once the swap into the hotbar is observed. */
    public static void onPickItemRequested(final Inventory inventory, final int from) {
        if (isSuspended()) {
            return;
        }
        // A still-pending earlier pick is settled at once, even though its swap was never
        // observed.
        applyPendingPick();

        // The same hotbar slot pick-block uses.
        final int to = inventory.getSuitableHotbarSlot();
        if (from < 0 || to < 0 || from == to) {
            return;
        }

        final boolean fromFavorite = isFavorite(from);
        final boolean toFavorite = isFavorite(to);

        // With equal statuses the swap moves nothing between favorite and plain, so it is not
        // tracked.
        if (fromFavorite == toFavorite) {
            return;
        }

        // Each expected stack is the other slot's current stack. For example, a favorite sword in
        // slot 20 picked into hotbar slot 2 holding dirt expects a sword in slot 2 and dirt in
        // slot 20.
        pendingPick = new PendingPick(from, to, inventory.getItem(to).copy(),
            inventory.getItem(from).copy(), fromFavorite, toFavorite);
        pickAge = 0;
    }

    private static boolean isPickPending(final int index) {
        // Both slots of a pending pick are skipped by updateFavorites so the pick does not look
        // like an emptied or changed favorite.
        return pendingPick != null && (index == pendingPick.from() || index == pendingPick.to());
    }

    private static void tickPendingPick(final Inventory inventory) {
        if (pendingPick == null) {
            return;
        }

        // Both slots must show the swapped stacks exactly before the marks move.
        if (ItemStack.matches(inventory.getItem(pendingPick.to()), pendingPick.expectedTo()) &&
            ItemStack.matches(inventory.getItem(pendingPick.from()), pendingPick.expectedFrom())) {
            applyPendingPick();
        } else if (++pickAge > PICK_TIMEOUT_TICKS) {
            clearPendingPick();
        }
    }

    /** Swaps the favorite status of the pending pick's two slots. */
    private static void applyPendingPick() {
        if (pendingPick == null) {
            return;
        }

        boolean changed = setFavorite(pendingPick.to(), pendingPick.fromFavorite());
        changed |= setFavorite(pendingPick.from(), pendingPick.toFavorite());
        // Cleared before saving, so the pick is never applied twice.
        clearPendingPick();
        if (changed) {
            save();
        }
    }

    private static void clearPendingPick() {
        pendingPick = null;
    }

    /** Swaps the favorite status of two slots. */
    public static void swapFavorites(final int first, final int second) {
        if (first < 0 || second < 0 || first == second || isSuspended()) {
            return;
        }

        final boolean firstFavorite = isFavorite(first);
        final boolean secondFavorite = isFavorite(second);
        // When both slots are favorite, both still get fresh UNLEARNED marks and relearn their
        // items on the next update.
        if (!firstFavorite && !secondFavorite) {
            return;
        }

        setFavorite(first, secondFavorite);
        setFavorite(second, firstFavorite);

        save();
    }

    /** Marks (as unlearned) or unmarks `index`; returns whether anything changed. */
    static boolean setFavorite(final int index, final boolean favorite) {
        // Putting over an existing UNLEARNED reports false, while putting over a learned mark
        // reports true and discards what it learned; unmarking reports true only if a mark was
        // there.
        return favorite ? putMark(index, UNLEARNED) != UNLEARNED : removeMark(index) != null;
    }

    private static void updateFavorites(final Inventory inventory) {
        final Item[] current = new Item[INVENTORY_SIZE];
        // The number of slots whose item changed since the last tick.
        int changed = 0;

        for (int i = 0; i < INVENTORY_SIZE; i++) {
            current[i] = inventory.getItem(i).getItem();
            // Only item types are compared here, not counts or components.
            if (lastItems != null && current[i] != lastItems[i]) {
                changed++;
            }
        }

        final String[] currentKeys = new String[INVENTORY_SIZE];
        for (final Integer index : favorites.keySet()) {
            // Keys are computed only for marked inventory slots that hold something, since only
            // those are compared below.
            if (index < INVENTORY_SIZE && current[index] != Items.AIR) {
                currentKeys[index] = keyOf(index, inventory.getItem(index));
            }
        }
        final Item[] previous = lastItems;
        final String[] previousKeys = lastKeys;
        final boolean lobbyMode = FavoriteItemsConfig.lobbyFavorites;
        // Treated as a replacement: no previous snapshot, a full content packet, or five or more
        // changed slots.
        final boolean replaced = previous == null || inventoryReplaced || changed >= MASS_CHANGE_SLOTS;
        final boolean afterCreative = leftCreative;
        // The snapshots are replaced before the loop, so the loop reads the old ones only through
        // the local copies.
        lastItems = current;
        lastKeys = currentKeys;
        inventoryReplaced = false;
        leftCreative = false;
        ThrownFavorites.tick(inventory, previous, current, replaced);

        boolean dirty = false;
        // The loop goes over a copy of the keys because it both removes and puts entries.
        for (final Integer index : new ArrayList<>(favorites.keySet())) {
            // Slots waiting for a hand swap or pick are left alone until that move resolves.
            if (index >= INVENTORY_SIZE || handSwap.isPending(index) || isPickPending(index)) {
                continue;
            }

            final Mark mark = favorites.get(index);
            final Item now = current[index];
            final String nowKey = currentKeys[index];
            final Item before = previous == null ? Items.AIR : previous[index];
            final String beforeKey = previousKeys == null ? null : previousKeys[index];
            // An unlearned mark always counts as marked; a learned one only if the slot held its
            // item, and its key where one is set, on the previous tick.
            boolean wasMarked = !mark.learned() || before == mark.item() && (mark.key() == null || mark.key().equals(beforeKey));
            // In lobby mode only a change from the marked item in an otherwise stable inventory counts as real.
            boolean realChange = !lobbyMode || !replaced && before != Items.AIR && wasMarked;

            if (now == Items.AIR) {
                // In lobby mode a slot emptied during a replacement keeps its mark, unless this is
                // the first tick after creative.
                if (!realChange && !afterCreative) {
                    continue;
                }

                favorites.remove(index);
                dirty = true;

                continue;
            }
            if (mark.learned()) {
                // In lobby mode after a replacement, a learned mark keeps its item even though the
                // slot now holds something else.
                if (!realChange || mark.matches(now, nowKey)) {
                    continue;
                }
            }

            // An unlearned mark always learns here. For example, with lobby mode off, a sword
            // marked with key "k1" whose key becomes "k2" is relearned as Mark(sword, "k2").
            favorites.put(index, new Mark(now, nowKey));
            // A new key for the same item is saved on the slower key schedule.
            if (mark.learned() && now == mark.item()) {
                keysDirty = true;
            } else {
                dirty = true;
            }
        }

        if (dirty) {
            // A structural change saves at once, which also settles pending keys.
            save();
        } else if (keysDirty && ++keySaveTicks >= KEY_SAVE_INTERVAL_TICKS) {
            save();
        }
    }

    /**
     * Reconciles the open storage's marks with its contents: unlearned marks learn their item (or go when the slot
     * is empty), and a learned mark whose item left its slot follows it to an unmarked slot holding the same identity.
     */
    private static void updateOpenStorage() {
        StorageView view = activeStorage();
        // The storage is empty until the server fills it.
        if (view == null || System.currentTimeMillis() - storageOpenedAt < STORAGE_SYNC_GRACE_MS) {
            return;
        }
        Map<Integer, Mark> marks = storageMarks(false);

        if (marks == null || marks.isEmpty()) {
            return;
        }
        final AbstractContainerMenu menu = view.menu();
        // Slots past either bound read as empty, so marks on them are dropped or displaced.
        final int size = Math.min(view.size().getAsInt(), menu.slots.size());
        boolean dirty = false;
        final ArrayList<Mark> displaced = new ArrayList<>();

        // Iterates over a snapshot of the entries because marks are removed and replaced inside
        // the loop.
        for (final Map.Entry<Integer, Mark> entry : new ArrayList<>(marks.entrySet())) {
            final int slot = entry.getKey();
            final Mark mark = entry.getValue();
            final ItemStack stack = slot < size ? menu.getSlot(slot).getItem() : ItemStack.EMPTY;

            if (!mark.learned()) {
                if (stack.isEmpty()) {
                    marks.remove(slot);
                } else {
                    // An unlearned storage mark learns its item and key on the first reconcile
                    // after the grace period.
                    marks.put(slot, new Mark(stack.getItem(), ItemIdentity.key(stack)));
                }
                dirty = true;

                continue;
            }

            if (stack.isEmpty() || !mark.matches(stack.getItem(), ItemIdentity.key(stack))) {
                marks.remove(slot);
                displaced.add(mark);
                dirty = true;
            }
        }

        // Displaced marks are placed only after every mismatch has been removed, so a mark can
        // move into a slot freed in the same pass. For example, a mark on slot 2 whose stack moved
        // to unmarked slot 9 ends up on slot 9.
        for (final Mark mark : displaced) {
            final int moved = unmarkedStorageSlotWith(menu, size, marks, mark);

            if (moved >= 0) {
                // A mark that finds no matching slot is simply gone; dirty is already set, so the
                // loss is saved.
                marks.put(moved, mark);
            }
        }

        if (dirty) {
            save();
        }
    }

    /** The first unmarked storage slot holding `mark`'s item and key, or -1. */
    private static int unmarkedStorageSlotWith(final AbstractContainerMenu menu, final int size, final Map<Integer, Mark> marks, final Mark mark) {
        for (int slot = 0; slot < size; slot++) {
            // Slots that already carry a mark are never taken over by a displaced one.
            if (marks.containsKey(slot)) {
                continue;
            }
            ItemStack stack = menu.getSlot(slot).getItem();
            if (!stack.isEmpty() && mark.matches(stack.getItem(), ItemIdentity.key(stack))) {
                return slot;
            }
        }
        return -1;
    }

    /** Removes the marks of emptied slots in an open ender chest screen. */
    private static void pruneEmptiedEnderChest() {
        // Nothing to prune; this skips the screen checks.
        if (favorites.isEmpty()) {
            return;
        }

        // Within the grace window the ender chest slots may still be empty from syncing.
        if (System.currentTimeMillis() - enderChestOpenedAt < ENDER_CHEST_SYNC_GRACE_MS) {
            return;
        }

        if (!(Minecraft.getInstance().gui.screen() instanceof AbstractContainerScreen<?> screen)) {
            return;
        }
        if (!isEnderChestTitle(screen.getTitle())) {
            return;
        }
        final ArrayList<Integer> emptied = new ArrayList<>();

        for (final Slot slot : screen.getMenu().slots) {
            // Only the ender chest's own slots are checked; the player inventory part of the menu
            // is skipped.
            if (slot.container instanceof Inventory) {
                continue;
            }
            // The container slot, not the menu slot, gives the ender chest index.
            final int index = enderChestIndex(slot.getContainerSlot());

            if (favorites.containsKey(index) && slot.getItem().isEmpty()) {
                emptied.add(index);
            }
        }

        if (emptied.isEmpty()) {
            return;
        }

        // Removed after the scan, and saved once for all emptied slots.
        emptied.forEach(favorites::remove);
        save();
    }

}
