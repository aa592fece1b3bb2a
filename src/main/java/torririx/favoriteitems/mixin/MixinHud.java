/*
 * Draws favorite markers on hotbar and offhand slots in two layers: one behind each item from
 * extractSlot, and one in front of all items at the end of extractItemHotbar. The configured
 * hotbar mode chooses between no marker, a constant marker on every favorite slot, or a short
 * fading flash on one slot. A flash is started through ExtensionHud, counted down once per HUD
 * tick, and read by both draw paths. Slot positions are recomputed from the window size, because
 * the hooked methods only receive pixel coordinates.
 */
package torririx.favoriteitems.mixin;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.HotbarIndicatorMode;
import torririx.favoriteitems.extension.ExtensionHud;
import torririx.favoriteitems.util.FavoriteSlots;
import torririx.favoriteitems.util.RenderUtil;

/** Draws the favorite indicator icon over the favorite items in the hotbar */
@Mixin(Hud.class)
public abstract class MixinHud implements ExtensionHud {
	/** Ticks shown flashing in ON_INTERACTION mode */
	@Unique
	private static final int FLASH_TICKS = 10;
	/**
	 * This is half the flash length, so alpha is 2 when a flash starts, 1 at its midpoint and 0.2
	 * on its last tick.
	 */
	@Unique
	private static final float FLASH_FADE_DIVISOR = (float) FLASH_TICKS / 2;

	/**
	 * Ticks remaining in the current flash. A value of 0 means no flash is shown.
	 */
	@Unique
	private int favoriteitems$flashTicksLeft;
	/** Inventory index shown during flash */
	@Unique
	private int favoriteitems$flashSlot;

	/** Returns the player the hotbar belongs to */
	@Shadow
	protected abstract Player getCameraPlayer();

	@Override
	public void favoriteitems$flashIcon() {
		// Flashes the selected slot of the camera player, whose hotbar is the one drawn.
		favoriteitems$flashIcon(getCameraPlayer().getInventory().getSelectedSlot());
	}

	@Override
	public void favoriteitems$flashIcon(int inventoryIndex) {
		// A new flash restarts the full countdown and replaces any flash still running on another
		// slot.
		favoriteitems$flashTicksLeft = FLASH_TICKS;
		favoriteitems$flashSlot = inventoryIndex;
	}

	@Inject(method = "tick()V", at = @At("TAIL"))
	private void favoriteitems$tickFlash(CallbackInfo ci) {
		// Stops at 0, so the counter never goes negative between flashes.
		if (favoriteitems$flashTicksLeft > 0) {
			--favoriteitems$flashTicksLeft;
		}
	}

	/** The hotbar slot geometry is duplicated here from {@code extractItemHotbar} */
	@Unique
	private static int favoriteitems$slotX(int inventoryIndex) {
		int center = Minecraft.getInstance().getWindow().getGuiScaledWidth() / 2;
		// Index 40 is the offhand slot. Indices 0 to 8 are the hotbar.
		if (inventoryIndex != FavoriteSlots.OFFHAND_INDEX) {
			// Slots are 20 pixels apart, starting 88 left of center. For example, a width of 320
			// puts slot 0 at x 72 and slot 8 at x 232.
			return center - 88 + inventoryIndex * 20;
		}
		// The offhand sits on the side opposite the main hand: at center minus 117 when that side
		// is left, otherwise at center plus 101.
		return Minecraft.getInstance().options.mainHand().get().getOpposite() == HumanoidArm.LEFT
				? center - 117 : center + 101;
	}

	/** Hotbar slots top edge */
	@Unique
	private static int favoriteitems$slotY() {
		return Minecraft.getInstance().getWindow().getGuiScaledHeight() - 19;
	}

	@Unique
	private float favoriteitems$flashAlpha() {
		return favoriteitems$flashTicksLeft / FLASH_FADE_DIVISOR;
	}

	/** Icon alpha at an absolute GUI position. 0 draws nothing. */
	@Unique
	private float favoriteitems$alphaAt(int x, int y) {
		// Only slots drawn at the hotbar row's y can receive a marker.
		if (y != favoriteitems$slotY()) {
			return 0f;
		}
		return switch (FavoriteItemsConfig.hotbarIndicatorMode) {
			case DISABLED -> 0f;
			case ALWAYS -> favoriteitems$isFavoriteSlotX(x) ? 1f : 0f;
			// Only the slot whose x equals the flash slot's computed x gets the flash alpha.
			case ON_INTERACTION -> favoriteitems$flashTicksLeft != 0 && x == favoriteitems$slotX(favoriteitems$flashSlot)
					? favoriteitems$flashAlpha() : 0f;
		};
	}

	/** True when the slot at this absolute x is a favorited hotbar or offhand slot. */
	@Unique
	private static boolean favoriteitems$isFavoriteSlotX(int x) {
		// Maps an x back to a slot by comparing it with every hotbar position, then with the
		// offhand position.
		for (int i = 0; i < FavoriteSlots.HOTBAR_SIZE; i++) {
			if (x == favoriteitems$slotX(i) && FavoriteSlots.isFavorite(i)) {
				return true;
			}
		}
		return x == favoriteitems$slotX(FavoriteSlots.OFFHAND_INDEX) && FavoriteSlots.isFavorite(FavoriteSlots.OFFHAND_INDEX);
	}

	/** Icon behind the slot's item. Drawn before the item so the item stays on top */
	@Inject(method = "extractSlot", at = @At("HEAD"))
	private void favoriteitems$renderIconUnderItem(GuiGraphicsExtractor graphics, int x, int y, DeltaTracker deltaTracker, Player player, ItemStack stack, int seed, CallbackInfo ci) {
		// The active settings decide which layers are drawn. Passing false asks about the layer
		// behind the item.
		if (!FavoriteItemsConfig.activeSettings().drawsLayers(false)) {
			return;
		}

		float alpha = favoriteitems$alphaAt(x, y);
		// Zero alpha means the slot is not marked, so nothing is drawn.
		if (alpha > 0) {
			RenderUtil.renderActiveIcon(graphics, false, x, y, alpha);
		}
	}

	/** Icon over the slot's items, drawn at the end of {@code extractItemHotbar} */
	@Inject(method = "extractItemHotbar", at = @At("TAIL"))
	private void favoriteitems$renderIconAboveItem(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo ci) {
		// Passing true asks whether the layer over the item is enabled.
		if (!FavoriteItemsConfig.activeSettings().drawsLayers(true)) {
			return;
		}

		HotbarIndicatorMode mode = FavoriteItemsConfig.hotbarIndicatorMode;
		if (mode == HotbarIndicatorMode.DISABLED) {
			return;
		}

		int y = favoriteitems$slotY();
		// Offhand markers in this layer require a non-empty offhand item.
		boolean offhandShown = !getCameraPlayer().getOffhandItem().isEmpty();

		// ALWAYS marks every favorite hotbar slot, plus a favorite offhand when it is shown, at
		// full alpha.
		if (mode == HotbarIndicatorMode.ALWAYS) {
			for (int i = 0; i < FavoriteSlots.HOTBAR_SIZE; i++) {
				if (FavoriteSlots.isFavorite(i)) {
					RenderUtil.renderActiveIcon(graphics, true, favoriteitems$slotX(i), y, 1f);
				}
			}
			if (offhandShown && FavoriteSlots.isFavorite(FavoriteSlots.OFFHAND_INDEX)) {
				RenderUtil.renderActiveIcon(graphics, true, favoriteitems$slotX(FavoriteSlots.OFFHAND_INDEX), y, 1f);
			}
			return;
		}

		// Here the mode is ON_INTERACTION. Nothing is drawn once the countdown ends, or for an
		// offhand flash while the offhand is empty.
		if (favoriteitems$flashTicksLeft == 0 || (favoriteitems$flashSlot == FavoriteSlots.OFFHAND_INDEX && !offhandShown)) {
			return;
		}
		// Unlike ALWAYS, the flash is drawn on its slot whether or not that slot is a favorite.
		RenderUtil.renderActiveIcon(graphics, true, favoriteitems$slotX(favoriteitems$flashSlot), y, favoriteitems$flashAlpha());
	}

}
