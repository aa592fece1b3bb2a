/*
 * Cancels the local player's attack and mining input whenever ToolGuard reports that the current
 * target is guarded. With no player, no hit result, or a spectator, vanilla behavior is left
 * untouched.
 */
package torririx.favoriteitems.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.util.FavoriteSlots;
import torririx.favoriteitems.util.ToolGuard;

/** Consumes attack inputs while protect mode guards the held tool */
@Mixin(Minecraft.class)
public abstract class MixinMinecraft {

	/**
	 * Blocks the initial left-click attack on the targeted entity or block
	 */
	@Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
	private void favoriteitems$guardStartAttack(CallbackInfoReturnable<Boolean> cir) {
		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		HitResult hit = minecraft.hitResult;
		if (player == null || hit == null || player.isSpectator()) {
			return;
		}
		if (ToolGuard.blocksAttackStart(player, hit)) {
			// Setting the return value cancels vanilla startAttack before it acts on the target.
			cir.setReturnValue(false);
		}
	}

	/**
	 * Stops mining while the attack key is held on a guarded target
	 */
	@Inject(method = "continueAttack", at = @At("HEAD"), cancellable = true)
	private void favoriteitems$guardContinueAttack(boolean down, CallbackInfo ci) {
		// A released attack key is left to vanilla handling.
		if (!down) {
			return;
		}

		Minecraft minecraft = Minecraft.getInstance();
		LocalPlayer player = minecraft.player;
		HitResult hit = minecraft.hitResult;
		if (player == null || hit == null || player.isSpectator()) {
			return;
		}
		if (ToolGuard.blocksMining(player, hit)) {
			MultiPlayerGameMode gameMode = minecraft.gameMode;
			if (gameMode != null) {
				// Ends any block break already in progress before the vanilla continuation is
				// skipped.
				gameMode.stopDestroyBlock();
			}
			// Skips vanilla mining for this call, so holding the key on a guarded target makes no
			// progress.
			ci.cancel();
		}
	}

	@Inject(method = "handleKeybinds", at = @At(value = "NEW", target = "net/minecraft/network/protocol/game/ServerboundPlayerActionPacket"))
	private void favoriteitems$noteHandSwap(CallbackInfo ci) {
		FavoriteSlots.onHandSwapRequested(Minecraft.getInstance().player.getInventory());
	}
}
