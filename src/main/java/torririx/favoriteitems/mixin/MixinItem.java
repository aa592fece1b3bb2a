/*
 * Keeps a favorite mark with an armor item that is equipped by using it, swapping the mark between
 * the hand slot and the armor slot. The HEAD hook of use records both slots' favorite state and
 * the held count, and the RETURN hook of the same call applies the swap. The state lives in fields
 * of the Item instance, so it only carries over between those two hooks.
 */
package torririx.favoriteitems.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.util.FavoriteSlots;

/** Moves the favorite mark between hand and armor slot when a swappable armor item is equipped by use */
@Mixin(Item.class)
public abstract class MixinItem {
	@Unique
	private boolean favoriteitems$handWasFavorite;
	@Unique
	private boolean favoriteitems$armorWasFavorite;
	@Unique
	private int favoriteitems$armorIndex = -1;
	@Unique
	private int favoriteitems$handCount;

	@Inject(method = "use", at = @At("HEAD"))
	private void favoriteitems$rememberFavorites(Level level, Player user, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
		// Cleared first, so the return hook never acts on slots recorded by an earlier call.
		favoriteitems$armorIndex = -1;
		if (!favoriteitems$isLocalUse(level, user)) {
			return;
		}

		Equippable equippable = user.getItemInHand(hand).get(DataComponents.EQUIPPABLE);
		// Only swappable items that go to a humanoid armor slot qualify.
		if (equippable == null || !equippable.swappable() || equippable.slot().getType() != EquipmentSlot.Type.HUMANOID_ARMOR) {
			return;
		}

		// Armor slots follow the 36 main inventory indices, so the slot's index is added to 36.
		favoriteitems$armorIndex = FavoriteSlots.ARMOR_START_INDEX + equippable.slot().getIndex();
		favoriteitems$handWasFavorite = FavoriteSlots.isFavorite(favoriteitems$handIndex(user, hand));
		favoriteitems$armorWasFavorite = FavoriteSlots.isFavorite(favoriteitems$armorIndex);
		// The count is taken before use, since the hand may hold something else afterwards.
		favoriteitems$handCount = user.getItemInHand(hand).getCount();
	}

	@Inject(method = "use", at = @At("RETURN"))
	private void favoriteitems$swapFavoriteWithArmor(Level level, Player user, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
		int armorIndex = favoriteitems$armorIndex;
		// Cleared here, so each recorded state is applied at most once.
		favoriteitems$armorIndex = -1;
		if (armorIndex < 0 || !favoriteitems$isLocalUse(level, user)) {
			return;
		}
		// Only uses that consumed the action move the mark.
		if (!cir.getReturnValue().consumesAction()) {
			return;
		}
		// With more than one item in hand, the mark is left where it is.
		if (favoriteitems$handCount > 1) {
			return;
		}
		// Equal states, whether both favorite or both not, need no swap.
		if (favoriteitems$handWasFavorite == favoriteitems$armorWasFavorite) {
			return;
		}

		int handIndex = favoriteitems$handIndex(user, hand);
		// For example, with a favorite hand and a plain armor slot, the hand is unfavorited and
		// the armor slot favorited. The reverse case swaps the other way.
		FavoriteSlots.unfavorite(favoriteitems$handWasFavorite ? handIndex : armorIndex);
		FavoriteSlots.favorite(favoriteitems$handWasFavorite ? armorIndex : handIndex);
	}

	@Unique
	private static boolean favoriteitems$isLocalUse(Level level, Player user) {
		// Limits the hooks to the client-side use by the local player.
		return level.isClientSide() && user == Minecraft.getInstance().player;
	}

	@Unique
	private static int favoriteitems$handIndex(Player user, InteractionHand hand) {
		// The main hand maps to the selected hotbar index, and the offhand to index 40.
		return hand == InteractionHand.MAIN_HAND ? user.getInventory().getSelectedSlot() : FavoriteSlots.OFFHAND_INDEX;
	}

}
