// Stand-in for Sophisticated Backpacks: ModItems, written from favoriteitems' mixins and reflection.
package net.p3pp3rf1y.sophisticatedbackpacks.init;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

/** The backpack item, registered as sophisticatedbackpacks:backpack. */
public final class ModItems {
    public static final BackpackItem BACKPACK = Registry.register(BuiltInRegistries.ITEM,
            Identifier.fromNamespaceAndPath("sophisticatedbackpacks", "backpack"), new BackpackItem());

    private ModItems() {
    }
}
