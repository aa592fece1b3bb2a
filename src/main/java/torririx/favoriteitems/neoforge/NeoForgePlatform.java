/*
 * Supplies the NeoForge side of the platform services: mod presence, the config directory, and
 * tool, block and shear checks. Each ToolUse's ability names are turned into ItemAbility lookups.
 */
package torririx.favoriteitems.neoforge;

import java.nio.file.Path;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.IShearable;
import net.neoforged.neoforge.common.ItemAbility;

import torririx.favoriteitems.platform.Platform;
import torririx.favoriteitems.platform.ToolUse;

/** NeoForge platform services: ItemAbility-backed {@link ToolUse} resolution —
 * {@code canPerformAction} against the held stack and {@code getToolModifiedState} against the
 * block. */
public final class NeoForgePlatform implements Platform {

    @Override
    public boolean isModLoaded(String modId) {
        // ModList.get() can be null early in loading. In that case presence falls back to whether
        // the loading mod list has a mod file with that id.
        ModList list = ModList.get();
        if (list != null) return list.isLoaded(modId);
        // No mod list yet: probe the loading mod list directly.
        return FMLLoader.getCurrent().getLoadingModList().getModFileById(modId) != null;
    }

    @Override
    public Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public boolean toolCan(ItemStack stack, ToolUse use) {
        // Returns true on the first ability the held item can perform. A ToolUse with no abilities
        // always gives false.
        for (String action : use.abilities()) {
            if (stack.getItem().canPerformAction(stack, ItemAbility.get(action))) return true;
        }
        return false;
    }

    @Override
    public Boolean toolChangesBlock(Player player, InteractionHand hand, BlockHitResult hit, ToolUse use) {
        // The context wraps use.standIn() instead of the player's held stack, so the block is
        // asked how it would react to that tool.
        UseOnContext context = new UseOnContext(player.level(), player, hand, use.standIn(), hit) {};
        BlockState state = player.level().getBlockState(hit.getBlockPos());
        for (String action : use.abilities()) {
            // The query runs in simulate mode (true), so the block is not changed. This method
            // only ever returns true or false, never null.
            if (state.getToolModifiedState(context, ItemAbility.get(action), true) != null) return true;
        }
        return false;
    }

    @Override
    public boolean shearable(Player player, ItemStack stack, Entity target) {
        // Targets that do not implement IShearable are never shearable. Otherwise the target
        // decides from the player, the stack, and its own level and position.
        return target instanceof IShearable shearable
                && shearable.isShearable(player, stack, target.level(), target.blockPosition());
    }

}
