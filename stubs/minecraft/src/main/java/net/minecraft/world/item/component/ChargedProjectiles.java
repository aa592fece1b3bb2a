// Stand-in for Minecraft: ChargedProjectiles, written from the callers in favoriteitems.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;

public record ChargedProjectiles(List<ItemStack> items) {
    public static final ChargedProjectiles EMPTY = new ChargedProjectiles(List.of());

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public Stream<ItemStack> itemCopies() {
        return items.stream().map(ItemStack::copy);
    }
}
