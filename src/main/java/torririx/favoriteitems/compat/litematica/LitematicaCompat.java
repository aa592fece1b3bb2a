/*
 * Counts nested pick-block calls and keeps a copy of the stack noted during them. enterPick and
 * exitPick bracket each call, isPicking reads the counter, and resetState sets both fields back to
 * their starting values.
 */
package torririx.favoriteitems.compat.litematica;

import net.minecraft.world.item.ItemStack;

/**
 * State of a Litematica schematic pick-block: how deep the pick calls are nested and a copy of
 * the stack being picked. The stack is cleared when the outermost pick starts.
 */
public final class LitematicaCompat {
    private static int pickDepth = 0;
    private static ItemStack pickedStack = ItemStack.EMPTY;

    private LitematicaCompat() {
    }

    public static void enterPick() {
        // The post-increment tests the old depth, so only the outermost call (depth 0 becoming 1)
        // clears the stack, and a nested call keeps what was already noted.
        if (pickDepth++ == 0) {
            pickedStack = ItemStack.EMPTY;
        }
    }

    public static void notePickedStack(ItemStack stack) {
        // A copy is kept, so later changes to the caller's stack do not alter what pickedStack
        // returns.
        pickedStack = stack.copy();
    }

    public static ItemStack pickedStack() {
        return pickedStack;
    }

    public static void exitPick() {
        // The depth never goes below zero, so an exit without a matching enter cannot stop a later
        // enter from clearing the stack.
        if (pickDepth > 0) {
            pickDepth--;
        }
    }

    public static boolean isPicking() {
        return pickDepth > 0;
    }

    public static void resetState() {
        pickDepth = 0;
        pickedStack = ItemStack.EMPTY;
    }
}
