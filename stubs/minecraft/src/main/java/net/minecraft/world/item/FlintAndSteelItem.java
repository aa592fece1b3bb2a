// Stand-in for Minecraft: FlintAndSteelItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

public class FlintAndSteelItem extends Item {
    public FlintAndSteelItem(Properties properties) {
        super(properties);
    }
}
