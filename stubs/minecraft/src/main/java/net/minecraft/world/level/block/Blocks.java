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
    public static final Block OAK_PLANKS = register("oak_planks", Block::new, Block.Properties.of().strength(2.0F));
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
    /**
     * Kelp is a plain GrowingPlantHeadBlock here; Minecraft keeps that class abstract and gives
     * kelp its own kelp block class.
     */
    public static final Block KELP = register("kelp", GrowingPlantHeadBlock::new, Block.Properties.of().instabreak());
    public static final Block SUSPICIOUS_SAND = register("suspicious_sand", BrushableBlock::new, Block.Properties.of().strength(0.25F));
    public static final Block COPPER_GOLEM_STATUE = register("copper_golem_statue", WeatheringCopperGolemStatueBlock::new,
            Block.Properties.of().strength(3.0F));
    /**
     * Several of these are plain Blocks with no properties here, where Minecraft gives them their
     * own classes or states, such as the stripped log's axis.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Block.Properties.of().strength(0.6F));
    public static final Block DIRT_PATH = register("dirt_path", Block::new, Block.Properties.of().strength(0.65F));
    public static final Block FARMLAND = register("farmland", Block::new, Block.Properties.of().strength(0.6F));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", Block::new, Block.Properties.of().strength(2.0F));
    public static final Block COBBLESTONE = register("cobblestone", Block::new, Block.Properties.of().strength(2.0F));
    public static final Block SAND = register("sand", Block::new, Block.Properties.of().strength(0.5F));
    public static final Block SHORT_GRASS = register("short_grass", Block::new, Block.Properties.of().instabreak());
    /**
     * This is a plain Block with no facing here, where Minecraft uses a carved-pumpkin class that
     * faces a direction.
     */
    public static final Block CARVED_PUMPKIN = register("carved_pumpkin", Block::new, Block.Properties.of().strength(1.0F));
    public static final Block COPPER_BLOCK = register("copper_block", Block::new, Block.Properties.of().strength(3.0F));
    public static final Block WAXED_COPPER_BLOCK = register("waxed_copper_block", Block::new, Block.Properties.of().strength(3.0F));
    public static final Block WHEAT = register("wheat", CropBlock::new, Block.Properties.of().instabreak());
    public static final Block CRAFTING_TABLE = register("crafting_table", CraftingTableBlock::new, Block.Properties.of().strength(2.5F));
    public static final Block CHEST = register("chest", ChestBlock::new, Block.Properties.of().strength(2.5F));
    public static final Block LEVER = register("lever", LeverBlock::new, Block.Properties.of().strength(0.5F));
    public static final Block COMPOSTER = register("composter", ComposterBlock::new, Block.Properties.of().strength(0.6F));

    static {
        BuiltInRegistries.bootstrapAfterBlocks();
    }

    private Blocks() {
    }

    private static Block register(String name, Function<Block.Properties, Block> factory, Block.Properties properties) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), factory.apply(properties));
    }
}
