// Stand-in for Minecraft: BlockTransformers, written from the callers in favoriteitems.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.BlockTransformer;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

public final class BlockTransformers {
    public static final ResourceKey<BlockTransformer> AXE = key("axe");
    public static final ResourceKey<BlockTransformer> SHOVEL = key("shovel");
    public static final ResourceKey<BlockTransformer> HOE = key("hoe");

    /**
     * Stand-in for the data pack's block_transformer entries, which vanilla loads into the level's
     * registries: the axe strips logs and scrapes wax off, the shovel flattens grass and dirt to a
     * path, the hoe tills them to farmland (the last two not from below and only under air).
     */
    public static final Registry<BlockTransformer> REGISTRY = new MappedRegistry<>(Registries.BLOCK_TRANSFORMER);

    static {
        // Only oak logs and the waxed copper block are mapped for the axe here, while in vanilla
        // an axe strips every kind of log and scrapes wax off every waxed copper block.
        register(AXE, Set.of(), false, Map.of(Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG,
                Blocks.WAXED_COPPER_BLOCK, Blocks.COPPER_BLOCK));
        register(SHOVEL, Set.of(Direction.DOWN), true, Map.of(Blocks.GRASS_BLOCK, Blocks.DIRT_PATH,
                Blocks.DIRT, Blocks.DIRT_PATH));
        register(HOE, Set.of(Direction.DOWN), true, Map.of(Blocks.GRASS_BLOCK, Blocks.FARMLAND,
                Blocks.DIRT, Blocks.FARMLAND, Blocks.DIRT_PATH, Blocks.FARMLAND));
    }

    private BlockTransformers() {
    }

    private static ResourceKey<BlockTransformer> key(String name) {
        return ResourceKey.create(Registries.BLOCK_TRANSFORMER, Identifier.withDefaultNamespace(name));
    }

    private static void register(ResourceKey<BlockTransformer> key, Set<Direction> disallowedFaces, boolean needsAir,
            Map<Block, Block> table) {
        BlockStateProvider provider = new BlockStateProvider() {
            @Override
            public BlockState getState(RandomSource random, BlockPos pos) {
                return null;
            }

            @Override
            public BlockState getOptionalState(Level level, RandomSource random, BlockPos pos) {
                Block to = table.get(level.getBlockState(pos).getBlock());
                return to == null || needsAir && !level.getBlockState(pos.above()).isAir() ? null : to.defaultBlockState();
            }
        };
        Registry.register(REGISTRY, key, new BlockTransformer(List.of(
                new BlockTransformer.BlockTransformData(disallowedFaces, Holder.direct(provider)))));
    }
}
