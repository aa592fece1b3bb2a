// Stand-in for Minecraft: PumpkinBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

public class PumpkinBlock extends Block {
    public PumpkinBlock(Properties properties) {
        super(properties);
    }
}
