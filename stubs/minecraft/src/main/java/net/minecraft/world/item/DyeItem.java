// Stand-in for Minecraft: DyeItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

public class DyeItem extends Item implements SignApplicator {
    public DyeItem(Properties properties) {
        super(properties);
    }
}
