/*
 * Decides from the active mode and the stack itself whether a deliberate drop of a favorite is
 * refused, and whether drop-all must leave one item behind.
 */
package torririx.favoriteitems.config;

import net.minecraft.world.item.ItemStack;

/**
 * Whether and how a player may drop a favorite item on purpose.
 */
public enum DropFavoriteMode {
    /** A favorite can never be dropped. */
    BLOCK,

    /** A stack drops except its last item; a single favorite cannot be dropped at all. */
    BLOCK_LAST_STACK_ITEM,

    /** Stackable favorites can be dropped; unstackable ones cannot. */
    ALLOW_STACKABLE,

    /** Every favorite can be dropped. */
    ALLOW_EVERYTHING;

    /**
     * Whether drop-all keeps the last item of a stack of several stackable items.
     */
    public boolean keepsLastItemOnDropAll(ItemStack stack) {
        // Under BLOCK_LAST_STACK_ITEM, a stack of 16 torches drops 15 and keeps 1. A single item
        // and unstackable items are not covered by this rule.
        return this == BLOCK_LAST_STACK_ITEM && stack.getMaxStackSize() > 1 && stack.getCount() > 1;
    }

    /**
     * Whether dropping {@code dropCount} items of the stack is refused. An empty stack is always refused.
     */
    public boolean blocks(ItemStack stack, int dropCount) {
        if (stack.isEmpty()) return true;
        if (this == ALLOW_EVERYTHING) return false;
        // Every mode except ALLOW_EVERYTHING refuses unstackable items, whatever dropCount is.
        if (stack.getMaxStackSize() <= 1) return true;
        return switch (this) {
            case BLOCK -> true;
            // With a stack of 5, dropping 4 is allowed but dropping 5 is refused, because it would
            // empty the slot.
            case BLOCK_LAST_STACK_ITEM -> dropCount >= stack.getCount();
            case ALLOW_STACKABLE, ALLOW_EVERYTHING -> false;
        };
    }
}
