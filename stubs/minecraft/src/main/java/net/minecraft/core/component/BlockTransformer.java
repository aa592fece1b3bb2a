// Stand-in for Minecraft: BlockTransformer, written from the callers in favoriteitems.
package net.minecraft.core.component;

import java.util.List;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;

public record BlockTransformer(List<BlockTransformData> transforms) {
    public record BlockTransformData(Set<Direction> disallowedFaces, Holder<BlockStateProvider> blockStateProvider) {
    }
}
