// Stand-in for Minecraft: BrushableBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

/** Suspicious sand and gravel. */
public class BrushableBlock extends Block {
    public BrushableBlock(Properties properties) {
        super(properties);
    }
}
