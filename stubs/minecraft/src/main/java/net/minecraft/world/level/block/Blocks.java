// Stand-in for Minecraft: Blocks, written from the callers in favoriteitems.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** The vanilla blocks the mod and the stand-in's block classes name. */
public final class Blocks {
    public static final Block AIR = register("air", Block::new, Block.Properties.of().air().instabreak());
    public static final Block STONE = register("stone", Block::new, Block.Properties.of().strength(1.5F));
    public static final Block DIRT = register("dirt", Block::new, Block.Properties.of().strength(0.5F));
    public static final Block OAK_LOG = register("oak_log", Block::new, Block.Properties.of().strength(2.0F));
    public static final Block HAY_BLOCK = register("hay_block", Block::new, Block.Properties.of().strength(0.5F));
    public static final Block OAK_SIGN = register("oak_sign", Block::new, Block.Properties.of().strength(1.0F));
    public static final Block FIRE = register("fire", BaseFireBlock::new, Block.Properties.of().instabreak());
    public static final Block TNT = register("tnt", TntBlock::new, Block.Properties.of().instabreak());
    public static final Block PUMPKIN = register("pumpkin", PumpkinBlock::new, Block.Properties.of().strength(1.0F));
    public static final Block BEEHIVE = register("beehive", BeehiveBlock::new, Block.Properties.of().strength(0.6F));
    public static final Block BEE_NEST = register("bee_nest", BeehiveBlock::new, Block.Properties.of().strength(0.3F));
    public static final Block CAMPFIRE = register("campfire", CampfireBlock::new, Block.Properties.of().strength(2.0F));
    public static final Block CANDLE = register("candle", CandleBlock::new, Block.Properties.of().strength(0.1F));
    public static final Block CANDLE_CAKE = register("candle_cake", CandleCakeBlock::new, Block.Properties.of().strength(0.5F));
    public static final Block KELP = register("kelp", GrowingPlantHeadBlock::new, Block.Properties.of().instabreak());
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", BrushableBlock::new, Block.Properties.of().strength(0.25F));
    public static final Block COPPER_GOLEM_STATUE = register("copper_golem_statue", WeatheringCopperGolemStatueBlock::new,
            Block.Properties.of().strength(3.0F));

    private Blocks() {
    }

    private static Block register(String name, Function<Block.Properties, Block> factory, Block.Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), factory.apply(properties));
    }
}
