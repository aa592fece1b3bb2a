// Stand-in for Inventory Profiles Next: ItemType, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.item;

import net.minecraft.world.item.Item;

/** What kind of item a stack is (IPN's own type, beside Minecraft's). */
public record ItemType(Item item) {
    public Item getItem() {
        return item;
    }
}
