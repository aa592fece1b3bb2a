// Stand-in for Minecraft: ShieldItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties properties) {
        super(properties);
    }
}
