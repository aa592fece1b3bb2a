// Stand-in for Minecraft: WeatheringCopperGolemStatueBlock, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

/** The copper golem statue that an axe scrapes. */
public class WeatheringCopperGolemStatueBlock extends Block {
    public WeatheringCopperGolemStatueBlock(Properties properties) {
        super(properties);
    }
}
