/*
 * Decides, from the carried stack, the clicked slot's stack and the mouse button, which of four
 * bundle or storage-item transfers a pickup click performs. Storage-item checks run first and only
 * on non-primary clicks. Bundle rules follow, the cursor's bundle before the slot's, and the first
 * match wins.
 */
package torririx.favoriteitems.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;

/**
 * Classifies a pickup click into the bundle or storage-item behaviour it triggers.
 */
public final class ItemClickOverrides {

    public enum Kind {
        NONE,
        /** The carried item takes the slot's item. */
        CURSOR_ABSORBS_SLOT_ITEM,
        /** The carried bundle releases an item into the empty slot. */
        CURSOR_RELEASES_TO_SLOT,
        /** The slot's item takes the carried item. */
        SLOT_ABSORBS_CURSOR_ITEM,
        /** The bundle in the slot releases an item onto the empty cursor. */
        SLOT_RELEASES_TO_CURSOR
    }

    private ItemClickOverrides() {}

    public static boolean isBundle(ItemStack stack) {
        // Only BUNDLE_CONTENTS counts as a bundle.
        return !stack.isEmpty() && stack.get(DataComponents.BUNDLE_CONTENTS) != null;
    }

    /**
     * What this pickup click does with bundles or storage items, or {@link Kind#NONE} to fall
     * through to vanilla handling. Button 0 is the primary click.
     */
    public static Kind classifyPickup(ItemStack cursor, ItemStack slotStack, int button) {
        boolean left = button == 0;

        // On a non-primary click, storage items that would take the other stack are checked first.
        if (!left && StashStorageItems.wouldStash(cursor, slotStack)) {
            return Kind.CURSOR_ABSORBS_SLOT_ITEM;
        }
        // Checked only after the cursor-into-slot stash, so when both directions would stash, the
        // cursor side wins.
        if (!left && StashStorageItems.wouldStash(slotStack, cursor)) {
            return Kind.SLOT_ABSORBS_CURSOR_ITEM;
        }

        // Example: a right-click with a bundle on the cursor over an empty slot, with no stash
        // match, gives CURSOR_RELEASES_TO_SLOT. A left-click with that bundle over an empty slot
        // matches neither branch and returns NONE.
        if (isBundle(cursor)) {
            if (left && !slotStack.isEmpty()) {
                return Kind.CURSOR_ABSORBS_SLOT_ITEM;
            }
            if (!left && slotStack.isEmpty()) {
                return Kind.CURSOR_RELEASES_TO_SLOT;
            }
        }

        if (isBundle(slotStack)) {
            if (left && !cursor.isEmpty()) {
                return Kind.SLOT_ABSORBS_CURSOR_ITEM;
            }
            if (!left && cursor.isEmpty()) {
                return Kind.SLOT_RELEASES_TO_CURSOR;
            }
        }

        return Kind.NONE;
    }
}
