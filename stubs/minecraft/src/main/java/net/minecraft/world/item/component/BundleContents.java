// Stand-in for Minecraft: BundleContents, written from the callers in favoriteitems.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public record BundleContents(List<ItemStack> items) {
    public static final BundleContents EMPTY = new BundleContents(List.of());

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
