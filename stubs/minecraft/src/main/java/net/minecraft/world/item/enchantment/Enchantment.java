// Stand-in for Minecraft: Enchantment, written from the callers in favoriteitems.
package net.minecraft.world.item.enchantment;

public class Enchantment {
}
