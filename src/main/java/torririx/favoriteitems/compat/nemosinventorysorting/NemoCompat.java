/*
 * Checks whether Nemo's Inventory Sorting is loaded and whether a config path names its
 * locked-slots file. It also removes the ALT bits from mouse events while that mod is loaded.
 */
package torririx.favoriteitems.compat.nemosinventorysorting;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

import torririx.favoriteitems.platform.Platform;

/**
 * Compatibility with Nemo's Inventory Sorting. Predicates and helpers shared by the Nemo
 * mixins.
 */
public final class NemoCompat {
    public static final String MOD_ID = "nemos_inventory_sorting";
    public static final String LOCKED_SLOTS_FILE = "locked-slots-config.json";

    /** Modifier bits that {@link #withoutAlt} clears. */
    private static final int ALT_MODIFIER = 768;

    /**
     * Null until the first isLoaded call, after which the answer is cached for all later calls.
     */
    private static Boolean loaded = null;

    private NemoCompat() {
    }

    public static boolean isLoaded() {
        if (loaded == null) loaded = Platform.modLoaded(MOD_ID);
        return loaded;
    }

    public static boolean isLockedSlotsFile(String path) {
        // This is a suffix match, so a full path ending in the file name counts, and null never
        // matches.
        return path != null && path.endsWith(LOCKED_SLOTS_FILE);
    }

    /** The event minus the ALT flag while Nemo's Inventory Sorting is loaded, otherwise the event itself. */
    public static MouseButtonEvent withoutAlt(MouseButtonEvent event) {
        // hasAltDown is tested first, so the loader is asked only for events that carry ALT.
        if (!event.hasAltDown() || !isLoaded()) return event;

        // The button and every modifier bit outside ALT_MODIFIER are kept, and the x and y
        // position are copied into the new event unchanged.
        MouseButtonInfo info = new MouseButtonInfo(event.button(), event.modifiers() & ~ALT_MODIFIER);
        return new MouseButtonEvent(event.x(), event.y(), info);
    }
}
