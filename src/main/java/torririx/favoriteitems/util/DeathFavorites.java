/*
 * Follows favorited inventory items across a client player death so they can be favorited again
 * when picked back up. Each tick keeps a short history of favorite slots and stacks. On death, the
 * oldest entry becomes a record of wanted item kinds, and after respawn the settled inventory is
 * checked to see whether the favorites stayed in place. If they did not, inventory favorites are
 * cleared and collectReturns watches for wanted items gained near the death site within a time
 * window, favoriting the slots that receive them.
 */
package torririx.favoriteitems.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.config.FavoriteItemsConfig;

public final class DeathFavorites {
    private DeathFavorites() {
    }

    /** Ticks of favorite history kept; a death uses the oldest entry. */
    private static final int HISTORY_TICKS = 5;

    /** Ticks the respawned inventory gets to settle before it is classified. */
    private static final int SETTLE_TICKS = 10;

    /** Ticks to wait for the dead player to be replaced by a respawned one. */
    private static final int REPLACEMENT_WAIT_TICKS = 200;

    /**
     * With 50 ms per tick, the wall-clock window is 300000 ms, or five minutes.
     */
    public static final int RETURN_WINDOW_TICKS = 6000;
    private static final long RETURN_WINDOW_MILLIS = RETURN_WINDOW_TICKS * 50L;
    /**
     * Compared squared, so a player is near when their squared distance is at most 256.
     */
    public static final double RETURN_RADIUS = 16.0;

    /** An item kind expected back after a death, and how many are still missing. */
    private static final class Wanted {
        final ItemStack template;
        int remaining;

        Wanted(ItemStack stack) {
            this.template = stack.copy();
            // The template holds a single item so it only identifies the kind; the count lives in
            // remaining.
            this.template.setCount(1);
            this.remaining = stack.getCount();
        }
    }

    /**
     * A favorited player inventory index paired with a copy of its stack at that tick.
     */
    private record Held(int index, ItemStack stack) {
    }

    /**
     * Where and when the death happened, in both game ticks and wall-clock milliseconds, plus the
     * wanted kinds. The dimension is kept as its identifier string, which is what gets saved and
     * compared.
     */
    private static final class DeathRecord {
        final String dimension;
        final Vec3 pos;
        final long gameTime;
        final long realTime;
        final List<Wanted> items = new ArrayList<>();

        DeathRecord(String dimension, Vec3 pos, long gameTime, long realTime) {
            this.dimension = dimension;
            this.pos = pos;
            this.gameTime = gameTime;
            this.realTime = realTime;
        }

        /**
         * Stacks of the same item and components merge into one entry. For example, favorite
         * stacks of 16 and 5 identical torches become one wanted entry with remaining 21.
         */
        void add(ItemStack stack) {
            for (Wanted wanted : items) {
                if (sameKind(wanted.template, stack)) {
                    wanted.remaining += stack.getCount();
                    return;
                }
            }

            items.add(new Wanted(stack));
        }
    }

    /**
     * The newest snapshot is at the tail, with at most HISTORY_TICKS entries, so the head predates
     * inventory changes from the last few ticks.
     */
    private static final ArrayDeque<List<Held>> history = new ArrayDeque<>();
    /**
     * The pending or persisted death record; null when nothing is wanted back.
     */
    private static DeathRecord lastDeath = null;

    /** Favorites lost in the pending death, from the oldest history entry. */
    private static List<Held> lostFavorites = List.of();

    /** Last seen inventory state, for the return poll; null until the first poll. */
    private static ItemStack[] lastStacks = null;

    /**
     * Set after a death cleared the inventory favorites: the next poll compares against an
     * empty inventory, so items already back count as returned.
     */
    private static boolean awaitingBaseline = false;

    private static boolean dead = false;
    private static LocalPlayer deadPlayer = null;
    private static int replacementWaitTicks = 0;
    private static int settleTicksLeft = 0;

    /**
     * Clears everything, including the record. suspend keeps the record, and pause keeps both the
     * record and awaitingBaseline.
     */
    static void reset() {
        pause();
        awaitingBaseline = false;
        lastDeath = null;
    }

    static void suspend() {
        pause();
        awaitingBaseline = false;
    }

    static void pause() {
        history.clear();
        lostFavorites = List.of();
        lastStacks = null;
        dead = false;
        deadPlayer = null;
        replacementWaitTicks = 0;
        settleTicksLeft = 0;
    }

    static void onKilled(LocalPlayer player) {
        // Guarded by dead, so a kill event and a tick that both notice the death start it only
        // once.
        if (!dead) startDeath(player);
    }

    /** @return whether a death is being processed. */
    static boolean tick(Minecraft minecraft, Inventory inventory) {
        LocalPlayer player = minecraft.player;
        if (player == null) return false;

        // While the player is dying, only the first tick starts the death; later ticks just report
        // that it is in progress.
        if (player.isDeadOrDying()) {
            if (!dead) startDeath(player);
            return true;
        }

        // The wait is capped at 200 ticks. After that, even the same player object is treated as
        // respawned.
        if (dead && player == deadPlayer && ++replacementWaitTicks <= REPLACEMENT_WAIT_TICKS) {
            // Still the dead player; wait for the respawned one.
            return true;
        }

        if (dead) {
            // A fresh player appeared: let its inventory settle.
            dead = false;
            deadPlayer = null;
            settleTicksLeft = SETTLE_TICKS;
        }

        if (settleTicksLeft > 0) {
            // Example: settling starts at 10; the ticks that bring it to 9 through 1 return true,
            // and the tick that reaches 0 classifies the inventory, ten ticks after the new player
            // appeared.
            if (--settleTicksLeft > 0) return true;

            // The respawned inventory has settled; classify it.
            finishDeath(inventory);
            return false;
        }

        // Turning the feature off also drops earlier snapshots, so a later death cannot use stale
        // ones.
        if (FavoriteItemsConfig.deathFavorites) remember(inventory);
        else history.clear();
        return false;
    }

    private static void remember(Inventory inventory) {
        List<Held> stacks = new ArrayList<>();
        for (int index : FavoriteSlots.occupiedInventoryFavorites(inventory)) {
            stacks.add(new Held(index, inventory.getItem(index).copy()));
        }

        history.addLast(stacks);
        if (history.size() > HISTORY_TICKS) history.pollFirst();
    }

    private static void startDeath(LocalPlayer player) {
        dead = true;
        deadPlayer = player;
        replacementWaitTicks = 0;
        // Dropping lastStacks makes the return poll start again from a fresh baseline.
        lastStacks = null;

        List<Held> lost = history.peekFirst();
        history.clear();

        // When the oldest snapshot has no favorites, no record is made and any earlier lastDeath
        // stays as it was.
        if (lost == null || lost.isEmpty()) return;

        lostFavorites = lost;
        lastDeath = new DeathRecord(
                player.level().dimension().identifier().toString(),
                player.position(),
                player.level().getGameTime(),
                System.currentTimeMillis()
        );
        for (Held held : lost) lastDeath.add(held.stack());
        // The new record is saved here, before respawn is handled.
        FavoriteSlots.save();
    }

    private static void finishDeath(Inventory inventory) {
        List<Held> lost = lostFavorites;
        lostFavorites = List.of();
        // No lost favorites means this death made no record, so only emptied favorite slots are
        // pruned.
        if (lost.isEmpty()) {
            FavoriteSlots.pruneEmptiedInventory(inventory);
            return;
        }

        // If every lost favorite is back in its slot, the inventory was kept and the record is not
        // needed. Otherwise clear the inventory favorites and wait for the items to come back.
        boolean restoredInPlace = true;
        for (Held held : lost) {
            // Any lost slot that is now empty or holds another kind means the inventory was not
            // kept.
            if (!sameKind(inventory.getItem(held.index()), held.stack())) { restoredInPlace = false; break; }
        }

        if (restoredInPlace) {
            FavoriteSlots.pruneEmptiedInventory(inventory);
            discardRecord();
            return;
        }

        FavoriteSlots.clearInventoryFavorites();
        awaitingBaseline = true;
    }

    /** Forget the death record and save. */
    private static void discardRecord() {
        lastDeath = null;
        FavoriteSlots.save();
    }

    /**
     * Polls the inventory against the previous poll and credits gains of wanted kinds. With no
     * record, no level or the feature off, it forgets its baseline and does nothing.
     */
    static void collectReturns(Minecraft minecraft, Inventory inventory) {
        ClientLevel level = minecraft.level;
        if (lastDeath == null || level == null || !FavoriteItemsConfig.deathFavorites) {
            lastStacks = null;
            return;
        }

        // Lobby clients without an integrated server measure the window in real time.
        boolean expired;
        boolean premature = false;
        if (usesWallClock(minecraft)) {
            expired = System.currentTimeMillis() - lastDeath.realTime > RETURN_WINDOW_MILLIS;
        } else {
            // Game time behind the recorded death time counts as premature: the baseline is
            // dropped and nothing is counted until time passes the death.
            long elapsed = level.getGameTime() - lastDeath.gameTime;
            expired = elapsed > RETURN_WINDOW_TICKS;
            premature = elapsed < 0;
        }

        if (expired) {
            // Past the return window.
            discardRecord();
            return;
        }

        if (premature) {
            lastStacks = null;
            return;
        }

        // Snapshots inventory indices 0 to 40, but only pickup slots take part in the totals.
        ItemStack[] current = new ItemStack[FavoriteSlots.INVENTORY_SIZE];
        for (int i = 0; i < current.length; i++) {
            current[i] = inventory.getItem(i).copy();
        }

        // On the first poll after a death cleared the favorites, the comparison is made against an
        // empty inventory, so anything already picked up counts as gained.
        boolean useEmptyBaseline = lastStacks == null && awaitingBaseline;
        ItemStack[] previous = useEmptyBaseline ? emptyStacks() : lastStacks;
        lastStacks = current;

        // An ordinary first poll only stores a baseline.
        if (previous == null) return;

        if (!isNearDeathSite(minecraft)) {
            // Away from the death site the empty baseline is dropped.
            awaitingBaseline = false;
            return;
        }

        AbstractContainerScreen<?> container = minecraft.gui.screen() instanceof AbstractContainerScreen<?>
                ? (AbstractContainerScreen<?>) minecraft.gui.screen()
                : null;
        if (container != null) {
            // Items moved in a container screen are not returns; compare again once it is closed.
            if (useEmptyBaseline) lastStacks = null;
            return;
        }

        // The empty baseline has been used.
        awaitingBaseline = false;

        boolean changed = false;
        for (Iterator<Wanted> it = lastDeath.items.iterator(); it.hasNext(); ) {
            Wanted item = it.next();
            // Example: 3 arrows of a kind wanted, with a previous total of 0 and a current total
            // of 5, gives gained 5; remaining becomes -2 and the entry is removed.
            int gained = total(current, item.template) - total(previous, item.template);
            if (gained <= 0) continue;

            // Favorite the slots that gained the item.
            for (int i = 0; i < current.length; i++) {
                // Every pickup slot whose count of that kind rose is favorited, even if the gain
                // exceeds what is still wanted.
                if (isPickupSlot(i) && gain(previous[i], current[i], item.template) > 0) {
                    FavoriteSlots.favorite(i);
                }
            }

            item.remaining -= gained;
            if (item.remaining <= 0) it.remove();
            changed = true;
        }

        if (!changed) return;
        // Once every kind is back the record is dropped; the save persists either the reduced
        // counts or the removal.
        if (lastDeath.items.isEmpty()) lastDeath = null;
        FavoriteSlots.save();
    }

    /**
     * Returns null when there is no record. Each template is encoded to NBT through the client
     * level's registries and stored as the tag's string form with its remaining count, so a level
     * must be loaded or registries() throws.
     */
    static JsonObject toJson() {
        if (lastDeath == null) return null;

        JsonObject json = new JsonObject();
        json.addProperty("dimension", lastDeath.dimension);
        json.addProperty("x", lastDeath.pos.x);
        json.addProperty("y", lastDeath.pos.y);
        json.addProperty("z", lastDeath.pos.z);
        json.addProperty("time", lastDeath.gameTime);
        json.addProperty("real_time", lastDeath.realTime);

        JsonArray items = new JsonArray();
        for (Wanted item : lastDeath.items) {
            JsonObject entry = new JsonObject();
            // Skip items that fail to encode.
            Optional<Tag> encoded = ItemStack.CODEC.encodeStart(nbtOps(), item.template).result();
            if (encoded.isEmpty()) continue;

            entry.addProperty("item", encoded.get().toString());
            entry.addProperty("count", item.remaining);
            items.add(entry);
        }
        json.add("items", items);
        return json;
    }

    static void load(JsonObject json) {
        // Cleared first, so input that fails partway leaves no record. Missing fields and an
        // absent level raise runtime exceptions that are logged. Entries that are empty or have a
        // count of 0 or less are skipped, and a record left with no items is discarded.
        lastDeath = null;
        try {
            DeathRecord record = new DeathRecord(
                    json.get("dimension").getAsString(),
                    new Vec3(json.get("x").getAsDouble(), json.get("y").getAsDouble(), json.get("z").getAsDouble()),
                    json.get("time").getAsLong(),
                    json.get("real_time").getAsLong()
            );

            for (JsonElement element : json.getAsJsonArray("items")) {
                JsonObject entry = element.getAsJsonObject();
                ItemStack stack = ItemStack.CODEC
                        .parse(nbtOps(), TagParser.parseCompoundFully(entry.get("item").getAsString()))
                        .result()
                        .orElse(ItemStack.EMPTY);
                int count = entry.get("count").getAsInt();
                if (!stack.isEmpty() && count > 0) {
                    stack.setCount(count);
                    record.add(stack);
                }
            }

            if (!record.items.isEmpty()) lastDeath = record;
        } catch (CommandSyntaxException | RuntimeException e) {
            FavoriteItems.LOGGER.warn("Ignoring an unreadable last_death record.", e);
        }
    }

    /** NBT ops that resolve registry entries through the client level. */
    private static DynamicOps<Tag> nbtOps() {
        return registries().createSerializationContext(NbtOps.INSTANCE);
    }

    private static HolderLookup.Provider registries() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) throw new IllegalStateException("No level to resolve registries");
        return level.registryAccess();
    }

    private static boolean usesWallClock(Minecraft minecraft) {
        // Wall-clock timing applies only when lobby favorites are enabled and there is no
        // integrated server; otherwise game ticks are used.
        return FavoriteItemsConfig.lobbyFavorites && minecraft.getSingleplayerServer() == null;
    }

    private static boolean isNearDeathSite(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        return player != null
                && player.level().dimension().identifier().toString().equals(lastDeath.dimension)
                && player.position().distanceToSqr(lastDeath.pos) <= RETURN_RADIUS * RETURN_RADIUS;
    }

    private static boolean isPickupSlot(int index) {
        // Main inventory 0 to 35 and offhand 40; armor indices 36 to 39 never count.
        return index < FavoriteSlots.ARMOR_START_INDEX || index == FavoriteSlots.OFFHAND_INDEX;
    }

    private static boolean sameKind(ItemStack a, ItemStack b) {
        // Empty stacks never match, not even two empty ones.
        return !a.isEmpty() && !b.isEmpty() && ItemStack.isSameItemSameComponents(a, b);
    }

    private static ItemStack[] emptyStacks() {
        ItemStack[] stacks = new ItemStack[FavoriteSlots.INVENTORY_SIZE];
        Arrays.fill(stacks, ItemStack.EMPTY);
        return stacks;
    }

    private static int total(ItemStack[] stacks, ItemStack kind) {
        int total = 0;
        for (int i = 0; i < stacks.length; i++) {
            if (isPickupSlot(i) && sameKind(stacks[i], kind)) total += stacks[i].getCount();
        }
        return total;
    }

    private static int gain(ItemStack before, ItemStack after, ItemStack kind) {
        if (!sameKind(after, kind)) return 0;

        // Example: before 10 torches and after 14 torches gives 4; before another item and after 3
        // torches gives 3. Losses give a negative value, which callers treat as no gain.
        int beforeCount = sameKind(before, after) ? before.getCount() : 0;
        return after.getCount() - beforeCount;
    }
}
