// Stand-in for Minecraft: FoodOnAStickItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

public class FoodOnAStickItem extends Item {
    public FoodOnAStickItem(Properties properties) {
        super(properties);
    }
}
