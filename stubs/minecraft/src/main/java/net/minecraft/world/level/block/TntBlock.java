// Stand-in for Minecraft: TntBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

public class TntBlock extends Block {
    public TntBlock(Properties properties) {
        super(properties);
    }
}
