/*
 * Decides whether a protect action reaches an item stack, based on the stack's maximum size.
 */
package torririx.favoriteitems.config;

import net.minecraft.world.item.ItemStack;

/**
 * Which item types an action applies to.
 *
 * <p>{@link #STACKABLE} covers only items that stack beyond one per slot.
 * {@link #ALL} also covers single-stack items.</p>
 */
public enum ProtectScope {
    /** Only items that stack beyond one per slot. */
    STACKABLE,
    /** Every item, stackable or not. */
    ALL;

    /** Whether this scope extends to {@code stack}. */
    public boolean covers(ItemStack stack) {
        // Empty stacks are never covered, even under ALL; a stack whose maximum size is 1 passes
        // only under ALL.
        return !stack.isEmpty() && (this == ALL || stack.getMaxStackSize() > 1);
    }
}
