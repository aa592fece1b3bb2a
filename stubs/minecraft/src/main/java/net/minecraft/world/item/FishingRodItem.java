// Stand-in for Minecraft: FishingRodItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

public class FishingRodItem extends Item {
    public FishingRodItem(Properties properties) {
        super(properties);
    }
}
