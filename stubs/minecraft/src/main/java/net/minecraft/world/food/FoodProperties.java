// Stand-in for Minecraft: FoodProperties, written from the callers in favoriteitems.
package net.minecraft.world.food;

public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat) {
}
