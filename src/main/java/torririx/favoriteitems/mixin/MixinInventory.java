/*
 * While Litematica is picking a block, redirects the inventory's matching-slot search away from
 * stacks that ProtectGuard hides from building.
 */
package torririx.favoriteitems.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.compat.litematica.LitematicaCompat;
import torririx.favoriteitems.util.ProtectGuard;

@Mixin(Inventory.class)
public abstract class MixinInventory {

	/**
	 * Skip stacks that are hidden from building when Litematica performs the pick
	 */
	@Inject(method = "findSlotMatchingItem", at = @At("RETURN"), cancellable = true)
	private void favoriteitems$skipStackThatCannotBePlaced(ItemStack stack, CallbackInfoReturnable<Integer> cir) {
		// Outside a Litematica pick, the vanilla result is left untouched.
		if (!LitematicaCompat.isPicking()) {
			return;
		}

		// The searched stack is recorded even when no slot matched.
		LitematicaCompat.notePickedStack(stack);

		int found = cir.getReturnValue();
		Inventory inventory = (Inventory) (Object) this;
		LocalPlayer player = Minecraft.getInstance().player;
		// A negative result means no match. Inventories other than the local player's are never
		// redirected.
		if (found < 0 || player == null || inventory != player.getInventory()) {
			return;
		}
		if (!ProtectGuard.hidesFromBuilding(player, found, inventory.getItem(found))) {
			return;
		}
		// Replaces the hidden slot with whatever slot ProtectGuard finds for the same item.
		cir.setReturnValue(ProtectGuard.findBuildableStack(player, stack));
	}

}
