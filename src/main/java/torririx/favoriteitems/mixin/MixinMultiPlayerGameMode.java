/*
 * Vetoes client-side game-mode actions at the start of each hooked method, before vanilla code
 * runs. Item, block and entity use go through one fixed chain: a hold while a hand swap is in
 * flight, then a silent ToolGuard failure, then a ToolGuard toggle failure reported on the action
 * bar, and finally a ProtectGuard failure that notifies the player. Block breaking, attacks and
 * drops are cancelled outright by their guards. Pick-block hooks never cancel anything; they only
 * tell FavoriteSlots which inventory slot the picked stack will come from. Container clicks split
 * by input type: swaps go to ProtectGuard, with a Litematica redirect, and all other inputs go to
 * ExternalClickGuard.
 */
package torririx.favoriteitems.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.litematica.LitematicaCompat;
import torririx.favoriteitems.util.ActionBarMessages;
import torririx.favoriteitems.util.DropKeyGuard;
import torririx.favoriteitems.util.ExternalClickGuard;
import torririx.favoriteitems.util.FavoriteSlots;
import torririx.favoriteitems.util.ProtectGuard;
import torririx.favoriteitems.util.ToolGuard;

/**
 * Client-side guards for item use, block breaking, attacks, drops, pick block and container
 * clicks.
 */
@Mixin(MultiPlayerGameMode.class)
public abstract class MixinMultiPlayerGameMode {

    /**
     * The hand-swap hold runs first, so no other guard is asked mid-swap. Setting a return value
     * on this cancellable callback also skips the vanilla method. A ToolGuard block fails with no
     * message, while a ProtectGuard block also notifies the player.
     */
    @Inject(method = "useItem", at = @At("HEAD"), cancellable = true)
    private void favoriteitems$guardUseItem(Player player, InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> cir) {
        if (favoriteitems$holdForHandSwap(cir)) return;
        if (ToolGuard.blocksItemUse(player, hand)) {
            cir.setReturnValue(InteractionResult.FAIL);
            return;
        }
        if (ProtectGuard.blocksItemUse(player, hand)) favoriteitems$failProtected(player, hand, cir);
    }

    /**
     * Same chain as useItem, with a toggle check between the hard ToolGuard block and
     * ProtectGuard. A use refused by a toggle therefore shows the toggle's label instead of the
     * protection notice.
     */
    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void favoriteitems$guardUseItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit,
            CallbackInfoReturnable<InteractionResult> cir) {
        if (favoriteitems$holdForHandSwap(cir)) return;
        if (ToolGuard.blocksBlockUse(player, hand, hit)) {
            cir.setReturnValue(InteractionResult.FAIL);
            return;
        }
        // Null means no toggle blocks this use. Otherwise the value is a label key passed on to
        // the action bar message.
        String blockingToggle = ToolGuard.blockingToggleForBlockUse(player, hand, hit);
        if (blockingToggle != null) {
            favoriteitems$failTool(blockingToggle, cir);
            return;
        }
        if (ProtectGuard.blocksBlockUse(player, hand, hit)) favoriteitems$failProtected(player, hand, cir);
    }

    @Inject(method = "interact", at = @At("HEAD"), cancellable = true)
    private void favoriteitems$guardInteract(Player player, Entity target, EntityHitResult hit,
            InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        favoriteitems$guardEntityUse(player, target, hand, cir);
    }

    /**
     * Shared entity-use chain that mirrors useItemOn, but calls the entity overloads of the
     * ToolGuard and ProtectGuard checks.
     */
    @Unique
    private void favoriteitems$guardEntityUse(Player player, Entity target, InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> cir) {
        if (favoriteitems$holdForHandSwap(cir)) return;
        if (ToolGuard.blocksEntityUse(player, hand, target)) {
            cir.setReturnValue(InteractionResult.FAIL);
            return;
        }
        String blockingToggle = ToolGuard.blockingToggleForEntityUse(player, hand, target);
        if (blockingToggle != null) {
            favoriteitems$failTool(blockingToggle, cir);
            return;
        }
        if (ProtectGuard.blocksEntityUse(player, hand, target)) favoriteitems$failProtected(player, hand, cir);
    }

    /**
     * Returning false here skips vanilla's start of mining at this position.
     */
    @Inject(method = "startDestroyBlock", at = @At("HEAD"), cancellable = true)
    private void favoriteitems$guardStartDestroy(BlockPos pos, Direction direction,
            CallbackInfoReturnable<Boolean> cir) {
        if (favoriteitems$blocksBlockBreaking(pos)) cir.setReturnValue(false);
    }

    /**
     * Mining is continued on every tick while the key is held, so it is checked here as well as at
     * the start. Without this check, breaking that began before a guard applied would carry on.
     */
    @Inject(method = "continueDestroyBlock", at = @At("HEAD"), cancellable = true)
    private void favoriteitems$guardContinueDestroy(BlockPos pos, Direction direction,
            CallbackInfoReturnable<Boolean> cir) {
        if (favoriteitems$blocksBlockBreaking(pos)) cir.setReturnValue(false);
    }

    @Inject(method = "attack", at = @At("HEAD"), cancellable = true)
    private void favoriteitems$guardAttack(Player player, Entity target, CallbackInfo ci) {
        // attack returns nothing, so the hook cancels it instead of failing it.
        if (ToolGuard.blocksEntityAttack(player, target)) ci.cancel();
    }

    @Inject(method = "piercingAttack", at = @At("HEAD"), cancellable = true)
    private void favoriteitems$guardPiercingAttack(SwingAnimation swingAnimation, PiercingWeapon weapon,
            CallbackInfo ci) {
        // piercingAttack receives no player, so the hook reads the client player. When there is
        // none, nothing is blocked.
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null && ToolGuard.blocksPiercingAttack(player)) ci.cancel();
    }

    @Inject(method = "dropItem", at = @At("HEAD"), cancellable = true)
    private void favoriteitems$blockFavoriteDrop(LocalPlayer player, boolean entireStack, CallbackInfo ci) {
        // Only BLOCKED and THREW_ALL_BUT_ONE stop vanilla. Every other result lets the normal drop
        // go ahead.
        switch (DropKeyGuard.onDropKey(player, entireStack)) {
            case BLOCKED -> ci.cancel();
            // The throw was handled by the guard; swing locally and skip the vanilla drop.
            case THREW_ALL_BUT_ONE -> {
                player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, false);
                ci.cancel();
            }
            default -> {
            }
        }
    }

    // Resolve the picked stack before the vanilla handling so FavoriteSlots can track where it
    // comes from in the inventory.
    @Inject(method = "handlePickItemFromBlock", at = @At("HEAD"))
    private void favoriteitems$trackBlockPick(BlockPos pos, boolean includeData, CallbackInfo ci) {
        // This hook does not cancel, so vanilla still performs the pick after the tracking step.
        Minecraft client = Minecraft.getInstance();
        LocalPlayer player = client.player;
        ClientLevel level = client.level;
        if (player == null || level == null) return;
        // Builds the same clone stack the pick will look for. Block data is included only when it
        // was requested and the player has infinite materials.
        ItemStack stack = level.getBlockState(pos)
                .getCloneItemStack(level, pos, includeData && player.hasInfiniteMaterials());
        favoriteitems$trackPick(player, stack);
    }

    @Inject(method = "handlePickItemFromEntity", at = @At("HEAD"))
    private void favoriteitems$trackEntityPick(Entity entity, boolean includeData, CallbackInfo ci) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        // Entities supply their own pick result, so no level lookup is needed here.
        favoriteitems$trackPick(player, entity.getPickResult());
    }

    @Unique
    private static void favoriteitems$trackPick(LocalPlayer player, ItemStack picked) {
        // An empty or null pick has no source slot to track.
        if (picked == null || picked.isEmpty()) return;
        Inventory inventory = player.getInventory();
        // findSlotMatchingItem gives -1 when nothing matches. Only a match outside the hotbar
        // (slots 0–8) is reported, because only those stacks get moved by the pick.
        int from = inventory.findSlotMatchingItem(picked);
        if (from >= 0 && !Inventory.isHotbarSlot(from)) FavoriteSlots.onPickItemRequested(inventory, from);
    }

    @Inject(method = "handleContainerInput", at = @At("HEAD"), cancellable = true)
    private void favoriteitems$guardModClick(int containerId, int slotId, int button,
            ContainerInput containerInput, Player player, CallbackInfo ci) {
        // Every swap returns inside this branch, so ExternalClickGuard never sees swap inputs.
        if (containerInput == ContainerInput.SWAP) {
            // While Litematica picks, redirect the swap to a usable source slot.
            if (LitematicaCompat.isPicking()) {
                // A non-negative result is a replacement source slot. The original click is
                // cancelled and the same input is sent again with that slot, which passes through
                // this hook a second time.
                int usable = ProtectGuard.usableSwapSource(player, containerId, slotId);
                if (usable >= 0) {
                    ci.cancel();
                    ((MultiPlayerGameMode) (Object) this)
                            .handleContainerInput(containerId, usable, button, containerInput, player);
                    return;
                }
            }
            // True means ProtectGuard handled or refused the swap itself, so the vanilla swap is
            // skipped.
            if (ProtectGuard.handleModSwap(player, containerId, slotId, button)) ci.cancel();
            return;
        }
        // Veto other clicks client-side before they are sent.
        if (ExternalClickGuard.vetoes(player, containerId, slotId, button, containerInput)) ci.cancel();
    }

    /**
     * Shared by the start and continue mining hooks. With no client player, nothing is blocked.
     */
    @Unique
    private static boolean favoriteitems$blocksBlockBreaking(BlockPos pos) {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && ToolGuard.blocksBlockBreaking(player, pos);
    }

    /** Fails every hand-driven use while a hand swap is in flight. */
    @Unique
    private static boolean favoriteitems$holdForHandSwap(CallbackInfoReturnable<InteractionResult> cir) {
        // Returns false when no swap is pending, so the caller goes on to its other checks.
        // Returns true once the use is already failed, so the caller must stop.
        if (!FavoriteSlots.isHandSwapInFlight()) return false;
        cir.setReturnValue(InteractionResult.FAIL);
        return true;
    }

    /** Notifies the player about the blocked use and fails it. */
    @Unique
    private static void favoriteitems$failProtected(Player player, InteractionHand hand,
            CallbackInfoReturnable<InteractionResult> cir) {
        ProtectGuard.notifyBlocked(player, hand);
        cir.setReturnValue(InteractionResult.FAIL);
    }

    /** Shows which toggle blocks the tool use on the action bar and fails the use. */
    @Unique
    private static void favoriteitems$failTool(String toggleLabelKey,
            CallbackInfoReturnable<InteractionResult> cir) {
        ActionBarMessages.toolBlocked(toggleLabelKey);
        cir.setReturnValue(InteractionResult.FAIL);
    }

}
