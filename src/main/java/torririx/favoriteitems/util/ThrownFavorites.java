/*
 * Keeps a trident's favorite mark through a throw and a later pickup by pairing client-side
 * events. Each tick, tick records the slot of a trident being used and queues a throw when the use
 * ends. It marks the throw departed when that slot empties, then pairs departed throws in order
 * with newly seen owned tridents near the player. The UUIDs of favorite ones go into flights,
 * which toJson and load persist. A pickup reported to onItemTaken becomes a token that resolveNow
 * or the next tick pairs with a slot that went from empty to trident, restoring the mark. All
 * state is static and shared on the client thread, and expire drops whatever stays unpaired too
 * long.
 */
package torririx.favoriteitems.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TridentItem;

import torririx.favoriteitems.FavoriteItems;

/**
 * Carries the favorite mark of a thrown trident across its flight.
 *
 * A throw is noticed when the player stops using a trident and it leaves its
 * slot; it is paired with a newly seen trident entity near the player, whose id
 * is remembered as a flight if the slot was marked. When the local player
 * collects a remembered trident, the empty slot it lands in is marked as
 * favorite again. Pickups and landing slots are paired by timing, so several
 * tridents can fly at once.
 */
public final class ThrownFavorites {
    /** Upper bound on remembered live flights, so the set cannot grow without limit. */
    private static final int MAX_FLIGHTS = 32;
    /** How long a throw or launch may wait to be paired. */
    private static final int THROW_TIMEOUT_TICKS = 200;
    /** How long a collected trident or an arrival may wait to be paired. */
    private static final int PICKUP_TIMEOUT_TICKS = 40;
    /** Maximum gap between a pickup and the arrival it is paired with. */
    private static final int PAIR_WINDOW_TICKS = 10;
    /** Squared distance from the player within which a new trident counts as a launch. */
    private static final double LAUNCH_RADIUS_SQR = 36.0;

    /** A throw attempt, queued when the player stopped using a trident. */
    private static final class Throw {
        private final int slot;
        private final int tick;
        /** Whether the trident has actually left this slot yet. */
        private boolean departed;
        /** Whether the slot was marked, decided when the trident left it. */
        private boolean favorite;

        private Throw(int slot, int tick) {
            this.slot = slot;
            this.tick = tick;
        }
    }

    /** A thrown trident entity the client has just seen that the player owns. */
    private record Launch(UUID id, int tick) {}

    /** A trident entity the local player collected, awaiting the slot it lands in. */
    private record Token(UUID id, boolean favorite, int tick) {}

    /** An empty slot that just received a trident, awaiting a pickup to pair with. */
    private record Arrival(int slot, int tick) {}

    /**
     * Insertion-ordered so trimFlights can evict the oldest flight first; membership here is what
     * makes a collected trident count as favorite.
     */
    private static final Set<UUID> flights = new LinkedHashSet<>();
    /**
     * Kept in queue order; onDeparted and firstDeparted scan from the front, so the oldest
     * matching throw always wins.
     */
    private static final List<Throw> pendingThrows = new ArrayList<>();
    private static final List<Launch> launches = new ArrayList<>();
    /**
     * Holds the ids already owned at the snapshot plus every trident seen since, so each entity is
     * judged as a launch at most once per batch of throws.
     */
    private static final Set<UUID> knownTridents = new HashSet<>();
    private static final List<Token> tokens = new ArrayList<>();
    private static final List<Arrival> arrivals = new ArrayList<>();
    /**
     * Slots paired during the current tick; addArrival refuses them so the same empty-to-trident
     * change, seen again by detectMoves after resolveNow paired it, is not queued a second time.
     */
    private static final Set<Integer> claimed = new HashSet<>();

    /**
     * -1 means no trident use is in progress; 40 means the offhand.
     */
    private static int usedSlot = -1;
    /**
     * Client tick counter, advanced only by tick; every timestamp and timeout in this class is
     * measured in these units.
     */
    private static int now = 0;

    private ThrownFavorites() {}

    /** Drops all live state and flights. */
    public static void reset() {
        flights.clear();
        clearTransient();
    }

    /** Drops the per-snapshot state (pending throws, queued events) without touching flights. */
    private static void clearTransient() {
        pendingThrows.clear();
        launches.clear();
        knownTridents.clear();
        tokens.clear();
        arrivals.clear();
        claimed.clear();
        // Clearing it stops a use that was in progress from later being turned into a queued
        // throw.
        usedSlot = -1;
    }

    /** Reads the remembered trident UUIDs. */
    public static void load(JsonArray array) {
        for (JsonElement element : array) {
            try {
                // A non-string element or a malformed UUID string throws; that entry is logged and
                // skipped while the rest of the array still loads.
                flights.add(UUID.fromString(element.getAsString()));
            } catch (IllegalArgumentException | UnsupportedOperationException
                    | IllegalStateException e) {
                FavoriteItems.LOGGER.warn("Ignoring invalid thrown favorite entry {}.", element);
            }
        }
        // Loaded entries add to any flights already present, and trimming then keeps only the most
        // recently inserted 32.
        trimFlights();
    }

    /** Serializes the live flights, or {@code null} when there are none. */
    static JsonArray toJson() {
        if (flights.isEmpty()) {
            // Returning null rather than an empty array lets the caller leave the entry out when
            // there is nothing to store.
            return null;
        }
        JsonArray array = new JsonArray();
        flights.forEach(id -> array.add(id.toString()));
        return array;
    }

    /**
     * Records a trident entity collected by the local player. Calls off the
     * client thread, by other collectors or while favorite slots are suspended
     * are ignored.
     */
    public static void onItemTaken(int itemId, int collectorId) {
        Minecraft client = Minecraft.getInstance();
        // The static lists are not synchronized, so calls arriving on any other thread are
        // dropped.
        if (!client.isSameThread()) {
            return;
        }
        LocalPlayer player = client.player;
        ClientLevel level = client.level;
        if (player == null || level == null || collectorId != player.getId()) {
            return;
        }
        if (FavoriteSlots.isSuspended()) {
            return;
        }
        if (!(level.getEntity(itemId) instanceof ThrownTrident trident)) {
            return;
        }
        UUID id = trident.getUUID();
        // Non-favorite pickups still queue a token so they claim their own landing slot and cannot
        // leave it free for a favorite token to mark.
        tokens.add(new Token(id, flights.contains(id), now));
        // Settle the pairing now rather than next tick.
        resolveNow();
    }

    /** Pairs pending pickups against the current inventory without waiting for the next tick. */
    public static void resolveNow() {
        if (tokens.isEmpty() || FavoriteSlots.isSuspended()) {
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        Item[] previous = FavoriteSlots.previousItems();
        if (player == null || previous == null) {
            // Without a previous-tick baseline no empty-to-trident change can be detected, so
            // pairing waits for tick.
            return;
        }
        Inventory inventory = player.getInventory();
        // Indices 0 through 40 are read, index 40 being the offhand, matching the layout of the
        // previous-tick array.
        Item[] current = new Item[FavoriteSlots.INVENTORY_SIZE];
        for (int i = 0; i < current.length; i++) {
            current[i] = inventory.getItem(i).getItem();
        }
        // A slot that was empty last tick and now holds a trident is a landing spot.
        for (int i = 0; i < FavoriteSlots.ARMOR_START_INDEX; i++) {
            if (previous[i] == Items.AIR && tracked(current[i])) {
                addArrival(i);
            }
        }
        // If the landing slot is not filled yet, the token stays queued and the next tick's slot
        // diff supplies the arrival.
        pairPickups(current);
    }

    private static void addArrival(int slot) {
        if (claimed.contains(slot)) {
            return;
        }
        // The same slot can be reported by both resolveNow and detectMoves, so a second arrival
        // for it is ignored.
        for (Arrival arrival : arrivals) {
            if (arrival.slot() == slot) {
                return;
            }
        }
        arrivals.add(new Arrival(slot, now));
    }

    /**
     * Runs once per client tick.
     *
     * @param previous the slots as left by the previous tick
     * @param current  the slots for this tick
     * @param replaced whether {@code current} was replaced this tick; the slot
     *                 diff is skipped then
     */
    static void tick(Inventory inventory, Item[] previous, Item[] current, boolean replaced) {
        // Advanced first so every event recorded during this tick carries the new tick number.
        now++;
        trackUse(inventory);
        // A replaced array would differ from the previous one wholesale, and diffing it would
        // report false departures and arrivals.
        if (!replaced && previous != null) {
            detectMoves(previous, current);
        }
        scanLaunches();
        pairThrows();
        pairPickups(current);
        expire();
        // Claims only need to last through this tick's detectMoves, so they are dropped once the
        // tick ends.
        claimed.clear();
    }

    private static boolean tracked(Item item) {
        return item instanceof TridentItem;
    }

    /**
     * Remembers the slot of a trident being used, from the main or the off
     * hand, and queues a throw from that slot once the use ends.
     */
    private static void trackUse(Inventory inventory) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        // While the use continues, the slot is refreshed every tick and nothing is queued; the
        // throw is queued on the first tick after the use stops.
        if (player.isUsingItem() && tracked(player.getUseItem().getItem())) {
            // 40 is the offhand slot.
            usedSlot = player.getUsedItemHand() == InteractionHand.MAIN_HAND
                ? inventory.getSelectedSlot() : FavoriteSlots.OFFHAND_INDEX;
            return;
        }
        if (usedSlot < 0) {
            return;
        }
        // A fresh throw rebaselines the known set, so an entity that lingered
        // from an earlier throw cannot be claimed by this one.
        if (pendingThrows.isEmpty()) {
            snapshotKnown();
        }
        // Queued even when nothing was thrown; such a throw never departs and is dropped by expire
        // after 200 ticks.
        pendingThrows.add(new Throw(usedSlot, now));
        usedSlot = -1;
    }

    /**
     * Snapshots the tridents this player already owns, so a launch can be told
     * apart from one that was already flying.
     */
    private static void snapshotKnown() {
        knownTridents.clear();
        // Launches seen under the old baseline are discarded together with it.
        launches.clear();
        forEachOwnedTrident(trident -> knownTridents.add(trident.getUUID()));
    }

    /** Visits every trident entity in the world that the local player owns. */
    private static void forEachOwnedTrident(Consumer<ThrownTrident> action) {
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        ClientLevel level = client.level;
        if (player == null || level == null) {
            return;
        }
        for (Entity entity : level.entitiesForRendering()) {
            if (entity instanceof ThrownTrident trident && trident.getOwner() == player) {
                action.accept(trident);
            }
        }
    }

    /**
     * Finds newly seen tridents that the local player owns and remembers
     * them as launches alongside the tick they appeared on.
     */
    private static void scanLaunches() {
        // Tridents are only scanned while a throw waits, so entities appearing at other times
        // never become launches.
        if (pendingThrows.isEmpty()) {
            return;
        }
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        forEachOwnedTrident(trident -> {
            // Only tridents not seen before and close to the player count as launches.
            if (knownTridents.add(trident.getUUID())
                    && trident.distanceToSqr(player) <= LAUNCH_RADIUS_SQR) {
                launches.add(new Launch(trident.getUUID(), now));
            }
        });
    }

    /**
     * Watches tracked items disappearing from the inventory (thrown or
     * dropped) and appearing in empty main inventory slots (collected).
     *
     * <p>Appearances are only taken from slots that were empty: an item merely
     * moving between slots also looks like a disappearance plus an appearance,
     * and would otherwise masquerade as a collection.
     */
    private static void detectMoves(Item[] previous, Item[] current) {
        // Departures are checked in all 41 slots so offhand throws count, while arrivals are only
        // taken from the 36 main slots.
        for (int i = 0; i < FavoriteSlots.INVENTORY_SIZE; i++) {
            if (tracked(previous[i]) && current[i] == Items.AIR) {
                onDeparted(i);
            } else if (i < FavoriteSlots.ARMOR_START_INDEX && previous[i] == Items.AIR && tracked(current[i])) {
                addArrival(i);
            }
        }
    }

    /** Attributes a trident that vanished from {@code slot} to its oldest unmatched throw. */
    private static void onDeparted(int slot) {
        for (Throw thrown : pendingThrows) {
            // With two throws queued from slot 3, the first time slot 3 empties marks the older
            // throw and the next emptying marks the newer one.
            if (!thrown.departed && thrown.slot == slot) {
                thrown.departed = true;
                thrown.favorite = FavoriteSlots.isMarked(slot);
                return;
            }
        }
    }

    /**
     * Pairs departed throws with launches in order, remembering the launches
     * of favorite throws as flights.
     */
    private static void pairThrows() {
        boolean changed = false;
        // Pairing is first in, first out: departed throws A (favorite) and B with launches X and Y
        // make X a flight and leave Y unremembered.
        while (!launches.isEmpty()) {
            Throw departed = firstDeparted();
            if (departed == null) {
                // Launches with no departed throw stay queued for a later tick, as departed throws
                // do when no launch has been seen yet.
                break;
            }
            Launch launch = launches.remove(0);
            pendingThrows.remove(departed);
            if (departed.favorite) {
                flights.add(launch.id());
                changed = true;
            }
        }
        if (trimFlights()) {
            changed = true;
        }
        if (changed) {
            FavoriteSlots.save();
        }
        // With no throw pending, leftover launches and known ids are dropped
        // so they cannot pair with a later throw.
        if (pendingThrows.isEmpty()) {
            launches.clear();
            knownTridents.clear();
        }
    }

    private static Throw firstDeparted() {
        for (Throw thrown : pendingThrows) {
            if (thrown.departed) {
                return thrown;
            }
        }
        return null;
    }

    /** Evicts the oldest live flights beyond {@link #MAX_FLIGHTS}; reports whether any were dropped. */
    private static boolean trimFlights() {
        boolean trimmed = false;
        // With 33 entries, one pass removes the first-inserted UUID and the loop stops at 32.
        while (flights.size() > MAX_FLIGHTS) {
            Iterator<UUID> eldest = flights.iterator();
            eldest.next();
            eldest.remove();
            trimmed = true;
        }
        return trimmed;
    }

    /**
     * Pairs pending tokens with arrivals. Each token claims one arrival; a
     * favorite token marks the slot it landed in as favorite and ends its flight.
     */
    private static void pairPickups(Item[] current) {
        boolean changed = false;
        // Iterates over a copy because matched tokens are removed from the list inside the loop.
        for (Token token : new ArrayList<>(tokens)) {
            Arrival arrival = lowestSlotArrival(token, current);
            if (arrival == null) {
                continue;
            }
            tokens.remove(token);
            arrivals.remove(arrival);
            claimed.add(arrival.slot());
            if (token.favorite()) {
                // A favorite token ends its flight so the UUID is not matched again, then marks
                // the landing slot.
                flights.remove(token.id());
                FavoriteSlots.setFavorite(arrival.slot(), true);
                changed = true;
            }
        }
        if (changed) {
            FavoriteSlots.save();
        }
    }

    /** Picks the lowest-slot arrival within the pair window whose slot still holds a trident. */
    private static Arrival lowestSlotArrival(Token token, Item[] current) {
        Arrival best = null;
        for (Arrival arrival : arrivals) {
            // For a token at tick 100, an arrival at tick 95 qualifies, while one at tick 112 is
            // skipped because the gap of 12 exceeds 10.
            if (Math.abs(arrival.tick() - token.tick()) > PAIR_WINDOW_TICKS
                || !tracked(current[arrival.slot()])) {
                continue;
            }
            if (best == null || arrival.slot() < best.slot()) {
                best = arrival;
            }
        }
        return best;
    }

    private static void expire() {
        // Throws and launches may wait 200 ticks, while arrivals wait only 40.
        pendingThrows.removeIf(thrown -> now - thrown.tick > THROW_TIMEOUT_TICKS);
        launches.removeIf(launch -> now - launch.tick() > THROW_TIMEOUT_TICKS);
        arrivals.removeIf(arrival -> now - arrival.tick() > PICKUP_TIMEOUT_TICKS);
        boolean changed = false;
        Iterator<Token> iterator = tokens.iterator();
        while (iterator.hasNext()) {
            Token token = iterator.next();
            if (now - token.tick() <= PICKUP_TIMEOUT_TICKS) {
                continue;
            }
            iterator.remove();
            // A favorite token that never found its slot ends its flight without restoring the
            // mark, and the removal is saved.
            if (token.favorite()) {
                flights.remove(token.id());
                changed = true;
            }
        }
        if (changed) {
            FavoriteSlots.save();
        }
    }
}
