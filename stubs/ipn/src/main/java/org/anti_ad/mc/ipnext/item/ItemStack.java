// Stand-in for Inventory Profiles Next: ItemStack, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.item;

/** IPN's immutable stack: a type and a count. */
public record ItemStack(ItemType itemType, int count) {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    public static ItemStack of(net.minecraft.world.item.ItemStack stack) {
        return stack.isEmpty() ? EMPTY : new ItemStack(new ItemType(stack.getItem()), stack.getCount());
    }

    public ItemType getItemType() {
        return itemType;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return count <= 0;
    }
}
