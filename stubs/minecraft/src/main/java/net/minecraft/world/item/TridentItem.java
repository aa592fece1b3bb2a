// Stand-in for Minecraft: TridentItem, written from the callers in favoriteitems.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
