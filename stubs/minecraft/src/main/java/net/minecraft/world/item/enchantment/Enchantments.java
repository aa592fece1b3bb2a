// Stand-in for Minecraft: Enchantments, written from the callers in favoriteitems.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> INFINITY =
            ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("infinity"));

    private Enchantments() {
    }
}
