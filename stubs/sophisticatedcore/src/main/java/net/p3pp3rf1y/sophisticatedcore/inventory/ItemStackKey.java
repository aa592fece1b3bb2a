// Stand-in for Sophisticated Core: ItemStackKey, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedcore.inventory;

import net.minecraft.world.item.ItemStack;

/** An item with its components, count ignored: equal keys stack together. */
public final class ItemStackKey {
    private final ItemStack stack;

    private ItemStackKey(ItemStack stack) {
        this.stack = stack;
    }

    public static ItemStackKey of(ItemStack stack) {
        return new ItemStackKey(stack.copyWithCount(1));
    }

    public ItemStack getStack() {
        return stack;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStackKey key && ItemStack.isSameItemSameComponents(stack, key.stack);
    }

    @Override
    public int hashCode() {
        return stack.getItem().hashCode();
    }
}
