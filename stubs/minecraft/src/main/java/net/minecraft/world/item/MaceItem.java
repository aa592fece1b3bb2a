// Stand-in for Minecraft: MaceItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

public class MaceItem extends Item {
    public MaceItem(Properties properties) {
        super(properties);
    }
}
