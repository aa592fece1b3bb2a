// Stand-in for Minecraft: SpawnEggItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

public class SpawnEggItem extends Item {
    public SpawnEggItem(Properties properties) {
        super(properties);
    }
}
