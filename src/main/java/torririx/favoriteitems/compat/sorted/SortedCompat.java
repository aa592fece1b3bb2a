/*
 * Connects favorites to an optional sorting mod entirely through reflection, so nothing breaks
 * when that mod or its API is missing. register hands the mod two callbacks that report a
 * protection level for favorited player-inventory and Ender Chest slots. tick asks the mod's input
 * module to yield its Alt gestures, or release them, whenever the favorite key's binding moves
 * onto or off Alt. The loaded flag, the looked-up methods and the yielding state are static and
 * shared between these calls.
 */
package torririx.favoriteitems.compat.sorted;

import com.mojang.blaze3d.platform.InputConstants;

import java.lang.reflect.Method;
import java.util.function.IntFunction;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.FavoriteItemsClient;
import torririx.favoriteitems.mixin.KeyMappingAccessor;
import torririx.favoriteitems.platform.Platform;
import torririx.favoriteitems.util.FavoriteSlots;

/// Compatibility layer for Sorted: protects favorited slots from its bulk
/// moves and tells its input module to leave the favorite-key gesture alone.
public final class SortedCompat {
    /// The Sorted mod ID.
    public static final String MOD_ID = "sorted";

    /// Protection level reported for favorited slots.
    private static final String TOP_UP = "TOP_UP";

    /// Number of player inventory slots covered by the protection.
    private static final int INVENTORY_SLOTS = FavoriteSlots.INVENTORY_SIZE;
    /**
     * Callback slots from 0 up to, but not including, this size are mapped to favorite indexes.
     */
    private static final int ENDER_CHEST_SIZE = 27;

    /**
     * Null until first checked; boxed so that "not yet checked" differs from "not installed".
     */
    private static Boolean loaded;

    /**
     * Resolved together on the first needed change and reused afterwards; both are static methods
     * called with a null receiver.
     */
    private static Method yieldAlt;
    private static Method releaseAlt;
    /**
     * Once set, tick returns straight away and never retries the lookup or the call.
     */
    private static boolean inputFailed;
    /**
     * The last state successfully sent to the mod; it starts false, matching a mod that has not
     * been asked to yield.
     */
    private static boolean yielding;

    private SortedCompat() {
    }

    /// Returns whether Sorted is installed, cached.
    public static boolean isLoaded() {
        // The platform is asked once; later calls return the cached answer.
        if (loaded == null) {
            loaded = Platform.modLoaded(MOD_ID);
        }
        return loaded;
    }

    /// Registers the favorites protection levels with Sorted.
    public static void register() {
        if (!isLoaded()) {
            return;
        }
        try {
            Class<?> protection = Class.forName("com.sorted.api.SortedProtection");
            // Both callbacks are registered under the same owner string. A failure in the second
            // call leaves the first registration in place.
            protection.getMethod("register", String.class, IntFunction.class)
                    .invoke(null, FavoriteItems.MOD_ID, (IntFunction<String>) SortedCompat::inventoryLevel);
            protection.getMethod("registerEnderChest", String.class, IntFunction.class)
                    .invoke(null, FavoriteItems.MOD_ID, (IntFunction<String>) SortedCompat::enderChestLevel);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            FavoriteItems.LOGGER.warn("Sorted is installed, but its protection API (0.1.42 or newer) is missing; favorites are not protected from its sorts and transfers.", exception);
        }
    }

    /// Asks Sorted to yield its Alt gestures while the favorite key is Alt, and
    /// releases them otherwise.
    public static void tick() {
        // Returns early before touching the key binding when the mod is absent or a previous call
        // failed.
        if (inputFailed || !isLoaded()) {
            return;
        }
        boolean needed = isFavoriteKeyAlt();
        // The mod is called only when the required state changes, not on every tick.
        if (needed == yielding) {
            return;
        }
        try {
            // Looked up once, on first use.
            if (yieldAlt == null) {
                Class<?> input = Class.forName("com.sorted.api.SortedInput");
                yieldAlt = input.getMethod("yieldAlt", String.class);
                releaseAlt = input.getMethod("releaseAlt", String.class);
            }
            (needed ? yieldAlt : releaseAlt).invoke(null, FavoriteItems.MOD_ID);
            // Updated only after the invoke succeeds, so a failed call is never recorded as a
            // state change.
            yielding = needed;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
            FavoriteItems.LOGGER.warn("Sorted is installed, but its input API (0.1.42 or newer) is missing; its Alt gestures stay on and may clash with the favorite key.", exception);
            inputFailed = true;
        }
    }

    /// Returns whether the configured favorite key is Left or Right Alt, the
    /// modifiers Sorted claims for its gestures.
    private static boolean isFavoriteKeyAlt() {
        // The bound key is read on every tick, so rebinding the favorite key takes effect on the
        // next tick without a restart.
        InputConstants.Key key = ((KeyMappingAccessor) FavoriteItemsClient.FAVORITE_KEY).favoriteitems$getKey();
        return key.getType() == InputConstants.Type.KEYBOARD
                && (key.getValue() == 226 || key.getValue() == 230);
    }

    /// The Sorted protection callback for the player inventory.
    ///
    /// @param inventoryIndex the player inventory index, 0 to 40
    /// @return [#TOP_UP] for favorited inventory slots, `null` otherwise
    private static String inventoryLevel(int inventoryIndex) {
        // Slots outside the covered range, and non-favorite slots, return null, which means no
        // protection is reported for them.
        return inventoryIndex >= 0 && inventoryIndex < INVENTORY_SLOTS && FavoriteSlots.isFavorite(inventoryIndex) ? TOP_UP : null;
    }

    /// The Sorted protection callback for the Ender Chest, with the same semantics.
    ///
    /// @param enderSlot the protection Ender Chest slot
    /// @return [#TOP_UP] for favorited chest slots, `null` otherwise
    private static String enderChestLevel(int enderSlot) {
        // The chest slot is translated with enderChestIndex before the lookup, because favorites
        // store Ender Chest slots under their own index range.
        return enderSlot >= 0 && enderSlot < ENDER_CHEST_SIZE
                && FavoriteSlots.isFavorite(FavoriteSlots.enderChestIndex(enderSlot)) ? TOP_UP : null;
    }
}
