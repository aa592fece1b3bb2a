/*
 * Follows one pending swap between a hotbar slot and a fixed off-hand slot index, using a
 * caller-supplied equality test for stacks. request records what each slot should hold afterwards
 * and the favorite flags that travel with each item. tick is then called once per tick with a slot
 * reader. It returns a Resolution the first time both slots match, or drops the swap after the
 * timeout. Only one swap is held: a new request overwrites any earlier one.
 */
package torririx.favoriteitems.util;

import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.IntFunction;

/**
 * Tracks a main-hand/off-hand swap between a hotbar slot and the off-hand slot until the slots
 * themselves show it completed. Generic over the stack type so the predicate can compare
 * however the platform's stacks compare.
 *
 * <p>Nothing is moved locally: completion is detected once both slots carry the expected
 * stacks. If that does not happen within the timeout, the track is dropped.
 */
public final class HandSwapTracker<T> {

    /** Ticks to wait for the swap to show up in the slots before giving up. */
    private static final int TIMEOUT_TICKS = 100;

    /**
     * hotbarIndex repeats the requested slot; the two flags are the favorite state each slot
     * should take now that the items have crossed.
     */
    public record Resolution(int hotbarIndex, boolean hotbarFavorite, boolean offhandFavorite) {}

    /** Compares two stacks for the swap. */
    private final BiPredicate<T, T> sameStack;
    private final int offhandIndex;

    private boolean pending = false;
    private int hotbarIndex;
    private T expectedHotbar;
    private T expectedOffhand;
    private boolean targetHotbarFavorite;
    private boolean targetOffhandFavorite;
    private int age;

    public HandSwapTracker(BiPredicate<T, T> sameStack, int offhandIndex) {
        this.sameStack = sameStack;
        this.offhandIndex = offhandIndex;
    }

    /** Whether a swap is awaiting confirmation. */
    public boolean hasPending() {
        return pending;
    }

    /** Whether {@code slot} is one of the pair of slots a pending swap is exchanging. */
    public boolean isPending(int slot) {
        // Whenever anything is pending, the off-hand index counts regardless of which hotbar slot
        // was requested.
        return pending && (slot == hotbarIndex || slot == offhandIndex);
    }

    /** Whether a swap is pending and younger than {@code maxTicks}. */
    public boolean isInFlight(int maxTicks) {
        // age advances only inside tick, so this counts unmatched checks since the request, not
        // wall-clock ticks.
        return pending && age < maxTicks;
    }

    /** Drops a pending swap without resolving it. */
    public void clear() {
        pending = false;
    }

    /**
     * Starts tracking a swap between {@code hotbarIndex} and the off-hand. {@code hotbarBefore} and
     * {@code offhandBefore} are each slot's contents before the swap; once done, each slot holds
     * the other's old stack. Favorite-ness follows the item across the swap.
     */
    public void request(
            int hotbarIndex, T hotbarBefore, T offhandBefore, boolean hotbarWasFavorite, boolean offhandWasFavorite) {
        this.hotbarIndex = hotbarIndex;
        this.expectedHotbar = offhandBefore;
        this.expectedOffhand = hotbarBefore;
        targetHotbarFavorite = offhandWasFavorite;
        targetOffhandFavorite = hotbarWasFavorite;
        age = 0;
        pending = true;
    }

    /**
     * Checks whether both slots now carry the stacks the swap puts there. The result carries where
     * the favorites now sit. Gives up after the timeout.
     */
    public Optional<Resolution> tick(IntFunction<T> slot) {
        if (!pending) {
            return Optional.empty();
        }
        // Both slots must match in the same call; a match on one side only keeps the swap waiting.
        if (sameStack.test(slot.apply(hotbarIndex), expectedHotbar)
                && sameStack.test(slot.apply(offhandIndex), expectedOffhand)) {
            pending = false;
            return Optional.of(new Resolution(hotbarIndex, targetHotbarFavorite, targetOffhandFavorite));
        }
        // Pre-increment: with TIMEOUT_TICKS = 100, the swap is dropped on the 101st unmatched
        // check. That call returns empty, just like a tick that is still waiting.
        if (++age > TIMEOUT_TICKS) {
            pending = false;
        }
        return Optional.empty();
    }
}
