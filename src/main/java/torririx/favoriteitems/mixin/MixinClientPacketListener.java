/*
 * Hooks the client's packet handlers to tell FavoriteSlots and ThrownFavorites about inventory
 * events from the server. Most hooks run at TAIL, after the vanilla handler has applied the
 * packet, so the notified code sees the updated client state. Inventory contents, opened menus,
 * the local player's death and respawn go to FavoriteSlots. Single slot updates and item pickups
 * go to ThrownFavorites.
 */
package torririx.favoriteitems.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import torririx.favoriteitems.util.FavoriteSlots;
import torririx.favoriteitems.util.ThrownFavorites;

/** Inject into various server to client packet handlers */
@Mixin(ClientPacketListener.class)
public abstract class MixinClientPacketListener {

	@Inject(method = "handleContainerContent", at = @At("TAIL"))
	private void favoriteitems$noteInventoryContent(ClientboundContainerSetContentPacket packet, CallbackInfo ci) {
		// Container id 0 is the player's own inventory menu, so contents sent for opened
		// containers are ignored here.
		if (packet.containerId() == 0) {
			FavoriteSlots.onInventoryContent();
		}
	}

	@Inject(method = "handleOpenScreen", at = @At("TAIL"))
	private void favoriteitems$noteMenuOpened(ClientboundOpenScreenPacket openScreen, CallbackInfo ci) {
		// Forwards the id and title of every opened menu, whatever its type.
		FavoriteSlots.onMenuOpened(openScreen.getContainerId(), openScreen.getTitle());
	}

	@Inject(method = "handlePlayerCombatKill", at = @At("TAIL"))
	private void favoriteitems$noteDeath(ClientboundPlayerCombatKillPacket packet, CallbackInfo ci) {
		LocalPlayer player = Minecraft.getInstance().player;
		// The id check forwards only kills whose playerId matches the local player.
		if (player != null && packet.playerId() == player.getId()) {
			FavoriteSlots.onPlayerKilled(player);
		}
	}

	@Inject(method = "handleRespawn", at = @At("TAIL"))
	private void favoriteitems$noteRespawn(ClientboundRespawnPacket packet, CallbackInfo ci) {
		FavoriteSlots.onRespawned();
	}

	@Inject(method = "handleContainerSetSlot", at = @At("TAIL"))
	private void favoriteitems$noteSlotChanged(ClientboundContainerSetSlotPacket packet, CallbackInfo ci) {
		// Any slot update in any container triggers an immediate resolve. The packet's contents
		// are not inspected.
		ThrownFavorites.resolveNow();
	}

	@Inject(method = "handleSetPlayerInventory", at = @At("TAIL"))
	private void favoriteitems$notePlayerInventorySlot(ClientboundSetPlayerInventoryPacket packet, CallbackInfo ci) {
		ThrownFavorites.resolveNow();
	}

	/**
	 * This hook runs at HEAD, unlike the others, so the item and collector ids are reported before
	 * the vanilla handler processes the pickup.
	 */
	@Inject(method = "handleTakeItemEntity", at = @At("HEAD"))
	private void favoriteitems$noteItemTaken(ClientboundTakeItemEntityPacket packet, CallbackInfo ci) {
		ThrownFavorites.onItemTaken(packet.getItemId(), packet.getPlayerId());
	}

}
