/*
 * Answers platform questions from shared code through Forge: whether a mod is present, where
 * configs live, and whether tools or shears apply. Each ToolUse supplies ability names that are
 * looked up as Forge ToolActions, and a check passes when any one of them succeeds.
 */
package torririx.favoriteitems.forge;

import java.nio.file.Path;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.IForgeShearable;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.FMLPaths;

import torririx.favoriteitems.platform.Platform;
import torririx.favoriteitems.platform.ToolUse;

/** Forge implementation of {@link Platform}. */
public final class ForgePlatform implements Platform {

    @Override
    public boolean isModLoaded(String id) {
        ModList mods = ModList.get();
        // When ModList.get() returns null, the check falls back to the loading mod list and counts
        // the mod as present if a mod file with that id exists.
        return mods != null ? mods.isLoaded(id) : FMLLoader.getLoadingModList().getModFileById(id) != null;
    }

    @Override
    public Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public boolean toolCan(ItemStack stack, ToolUse use) {
        // Returns true on the first supported ability; an empty abilities list yields false.
        for (String ability : use.abilities()) {
            if (stack.getItem().canPerformAction(stack, ToolAction.get(ability))) return true;
        }
        return false;
    }

    @Override
    public Boolean toolChangesBlock(Player player, InteractionHand hand, BlockHitResult hit, ToolUse use) {
        // The anonymous subclass is needed because this UseOnContext constructor is protected; it
        // uses the item from use.standIn() instead of the item in the player's hand.
        UseOnContext context = new UseOnContext(player.level(), player, hand, use.standIn(), hit) {};
        BlockState state = player.level().getBlockState(hit.getBlockPos());
        for (String ability : use.abilities()) {
            // The true argument asks Forge only to simulate the change, so the world is left
            // untouched; any non-null state means the block would change.
            if (state.getToolModifiedState(context, ToolAction.get(ability), true) != null) return true;
        }
        return false;
    }

    @Override
    public boolean shearable(Player player, ItemStack stack, Entity target) {
        // Only entities implementing IForgeShearable qualify, checked at the target's own level
        // and block position.
        return target instanceof IForgeShearable shearable
                && shearable.isShearable(stack, target.level(), target.blockPosition());
    }
}
