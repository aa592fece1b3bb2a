/*
 * Exposes BrushItem's calculateHitResult so other code can compute the hit result a brush would
 * use for a given player.
 */
package torririx.favoriteitems.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Calls {@code BrushItem.calculateHitResult}. */
@Mixin(BrushItem.class)
public interface BrushItemAccessor {
	@Invoker("calculateHitResult")
	HitResult favoriteitems$calculateHitResult(Player player);
}
