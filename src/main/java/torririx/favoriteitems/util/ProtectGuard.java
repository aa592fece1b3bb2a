/*
 * Client-side checks that decide whether the active protect preset stops the local player's hand
 * from using an item, a block or an entity, plus helpers that keep favorite marks in step with
 * hotbar swaps and steer building toward an unprotected stack. Each check passes through isActive,
 * the configured target field and the scope before ProtectPresets is asked whether the stack's
 * count is covered. A positive use check stores the strongest matched action in lastBlockedAction,
 * which notifyBlocked later shows. notifyBlocked also stamps mainHandBlockedTick, which makes the
 * off-hand call of the same tick block silently. The blocks* check for an input must therefore run
 * before its notifyBlocked.
 */
package torririx.favoriteitems.util;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.BlockHitResult;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.ProtectAction;
import torririx.favoriteitems.config.ProtectPreset;
import torririx.favoriteitems.config.ProtectPresets;
import torririx.favoriteitems.config.ProtectRule;
import torririx.favoriteitems.config.ProtectSubject;
import torririx.favoriteitems.extension.ExtensionHud;

/**
 * Decides whether a Protect preset stops a hand from acting. Applied client-side.
 */
public final class ProtectGuard {
	/** Tick the main hand was last blocked at, so the off-hand follow-up of the same input is blocked too. */
	private static int mainHandBlockedTick = -1;

	/** Last rule a protect check matched, used by {@link #notifyBlocked} for the action-bar note. */
	private static ProtectAction lastBlockedAction = null;

	/**
	 * Holds only static helpers and shared static state, so it is never instantiated.
	 */
	private ProtectGuard() {
	}

	/** Whether a protect preset stops this hand from right-clicking with its item. */
	public static boolean blocksItemUse(Player player, InteractionHand hand) {
		// When inactive the method returns before any classification, so lastBlockedAction is not
		// touched in creative or for another player.
		if (!isActive(player)) {
			return false;
		}
		// Checked before the held item, so the off hand of an input whose main hand was blocked is
		// refused whatever it holds; lastBlockedAction keeps the main hand's action.
		if (followsBlockedMainHand(player, hand)) {
			return true;
		}
		ItemStack stack = player.getItemInHand(hand);
		// Bows, crossbows and other projectile weapons never reach protects; blocksAmmo alone
		// decides them.
		if (stack.getItem() instanceof ProjectileWeaponItem) {
			return blocksAmmo(player, stack); // shooting reads the ammo, not the bow or crossbow
		}
		// The supplier defers classification until protects has passed the scope and target
		// checks.
		return protects(player, hand, () -> ProtectClassifier.forItemUse(stack));
	}

	/** Whether a protect preset stops this hand from right-clicking the targeted block. */
	public static boolean blocksBlockUse(Player player, InteractionHand hand, BlockHitResult hit) {
		if (!isActive(player)) {
			return false;
		}
		if (followsBlockedMainHand(player, hand)) {
			return true;
		}
		// The classifier gets the player, the held stack and the hit result, deferred through the
		// supplier like the item case.
		return protects(player, hand, () -> ProtectClassifier.forBlockUse(player, player.getItemInHand(hand), hit));
	}

	/** Whether a protect preset stops this hand from right-clicking an entity with its item. */
	public static boolean blocksEntityUse(Player player, InteractionHand hand, Entity entity) {
		if (!isActive(player)) {
			return false;
		}
		if (followsBlockedMainHand(player, hand)) {
			return true;
		}
		// Same order as the other use checks: activity, off-hand follow-up, then the deferred
		// classification.
		return protects(player, hand, () -> ProtectClassifier.forEntityUse(player.getItemInHand(hand), entity));
	}

	/**
	 * Handles a hotbar swap click; {@code true} to swallow it.
	 */
	public static boolean handleModSwap(Player player, int containerId, int slotId, int button) {
		if (FavoriteSlots.isScreenClickActive()) { // synthesised by our own screens, not the player
			return false;
		}
		// A null menu or an out-of-range slot id lets the click through unchanged.
		AbstractContainerMenu menu = ExternalClickGuard.menuOf(player, containerId);
		if (menu == null || slotId < 0 || slotId >= menu.slots.size()) {
			return false;
		}
		// Only hotbar buttons 0 to 8 and 40, the index this class uses for the off hand, are
		// handled; a button such as 12 returns false.
		if (button != FavoriteSlots.OFFHAND_INDEX && (button < 0 || button >= FavoriteSlots.HOTBAR_SIZE)) {
			return false;
		}
		Slot slot = menu.getSlot(slotId);
		// source is the player-inventory index of the clicked slot, negative when the slot belongs
		// to another container.
		int source = FavoriteSlots.playerInventoryIndex(slot);
		if (source < 0) {
			// Not a player inventory slot: carry the favorite along if the slot resolves to one.
			int favoriteIndex = FavoriteSlots.resolveIndex(slot.container, slot.getContainerSlot());
			// A slot that resolves to a saved index swaps its mark with the button's field and the
			// click goes ahead; otherwise the click is swallowed only when that field holds a
			// favorite.
			if (favoriteIndex >= 0) {
				FavoriteSlots.swapFavorites(favoriteIndex, button);
				return false;
			}
			return FavoriteSlots.isFavorite(button); // leave a favorite alone
		}
		// Swallowed only for inventory indices 0 to 35 while no screen is open and the stack is
		// placing-protected; the off hand (40) and swaps inside a screen fall through to the mark
		// swap below.
		if (source < FavoriteSlots.ARMOR_START_INDEX && Minecraft.getInstance().gui.screen() == null
				&& isTargeted(source) && isActive(player) && protectsPlacing(slot.getItem())) {
			ActionBarMessages.protectBlocked(ProtectAction.PLACE_BLOCK);
			return true;
		}
		// Favorite marks follow the swapped stacks.
		FavoriteSlots.swapFavorites(source, button);
		// The click itself is never swallowed on this path, only the marks are moved.
		return false;
	}

	/** Whether a stack on a field of {@link FavoriteItemsConfig#protectTarget} is protected for placing. */
	public static boolean hidesFromBuilding(Player player, int inventoryIndex, ItemStack stack) {
		// Field, activity, then stack; findBuildableStack and usableSwapSource use this to skip
		// protected stacks.
		return isTargeted(inventoryIndex) && isActive(player) && protectsPlacing(stack);
	}

	/**
	 * Whether a stack on a field of {@link FavoriteItemsConfig#protectTarget} is protected from
	 * assists, either for placing or for an action it takes on a block.
	 */
	public static boolean hidesFromAssist(Player player, int inventoryIndex, ItemStack stack) {
		// Unlike hidesFromBuilding, empty stacks and out-of-scope stacks are rejected before any
		// rule is read.
		if (stack.isEmpty() || !isTargeted(inventoryIndex) || !isActive(player) || !inScope(stack)) {
			return false;
		}
		if (protectsPlacing(stack)) {
			return true;
		}
		// Other actions count only when the classifier finds some for this stack on a block; an
		// empty array means not protected, so covers is never asked about no action.
		ProtectAction[] actions = ProtectClassifier.forItemOnBlock(stack);
		return actions.length > 0 && ProtectPresets.covers(stack.getCount(), actions);
	}

	/**
	 * Whether a stackable stack is kept by an added, non-whole rule on an item action that
	 * covers its count.
	 */
	public static boolean protectsKeptStack(Player player, int inventoryIndex, ItemStack stack) {
		// Empty stacks and unstackable items (max size 1) never count here.
		if (stack.isEmpty() || stack.getMaxStackSize() <= 1
				|| !isTargeted(inventoryIndex) || !isActive(player)) {
			return false;
		}
		ProtectPreset preset = ProtectPresets.active();
		// Scans every item-subject action of the active preset; the first rule that is added, not
		// whole, covers the count and matches the item makes the result true, so whole rules never
		// count here.
		for (ProtectAction action : ProtectAction.values()) {
			if (action.subject() == ProtectSubject.ITEM) {
				ProtectRule rule = preset.rule(action);
				if (rule.added() && !rule.whole() && rule.covers(stack.getCount())
						&& rule.matchesItem(stack)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A slot the player could build with instead of {@code like}: the same item, not protected.
	 * Searches the whole non-equipment inventory.
	 */
	public static int findBuildableStack(Player player, ItemStack like) {
		// Returns the first index in non-equipment order holding the same item and components as
		// like that is not placing-protected at that index, or -1; the index doubles as the target
		// field passed to hidesFromBuilding.
		NonNullList<ItemStack> items = player.getInventory().getNonEquipmentItems();
		for (int i = 0; i < items.size(); i++) {
			ItemStack candidate = items.get(i);
			if (!candidate.isEmpty()
					&& ItemStack.isSameItemSameComponents(like, candidate)
					&& !hidesFromBuilding(player, i, candidate)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The menu slot of a usable stack to swap in instead, or {@code -1} when {@code slotId} is not
	 * a placing-protected slot of the player's own inventory or no usable stack exists.
	 */
	public static int usableSwapSource(Player player, int containerId, int slotId) {
		// Only acts in the world: a synthesised screen click or any open screen yields -1.
		if (FavoriteSlots.isScreenClickActive() || Minecraft.getInstance().gui.screen() != null) {
			return -1;
		}
		AbstractContainerMenu menu = ExternalClickGuard.menuOf(player, containerId);
		if (menu == null || slotId < 0 || slotId >= menu.slots.size()) {
			return -1;
		}
		Slot slot = menu.getSlot(slotId);
		int source = FavoriteSlots.playerInventoryIndex(slot);
		// Limited to indices 0 to 35, the same range handleModSwap swallows, and only when that
		// stack is placing-protected.
		if (source < 0 || source >= FavoriteSlots.ARMOR_START_INDEX || !hidesFromBuilding(player, source, slot.getItem())) {
			return -1;
		}
		int alternative = findBuildableStack(player, slot.getItem());
		// The inventory index is turned back into a slot of this menu; -1 from the search passes
		// through unchanged.
		return alternative < 0 ? -1 : FavoriteSlots.menuSlotOf(menu, alternative);
	}

	/**
	 * Swaps a usable stack of {@code wanted} into the selected slot when the stack there is
	 * protected for placing. Returns {@code true} when the swap was sent.
	 */
	public static boolean swapUsableStackIntoHand(Player player, ItemStack wanted) {
		if (wanted.isEmpty() || FavoriteSlots.isScreenClickActive()
				|| Minecraft.getInstance().gui.screen() != null) {
			return false;
		}
		Inventory inventory = player.getInventory();
		// Only the selected hotbar stack is considered, and only when it matches wanted and is
		// itself placing-protected.
		int selected = inventory.getSelectedSlot();
		ItemStack held = inventory.getItem(selected);
		if (!ItemStack.isSameItemSameComponents(held, wanted)
				|| !hidesFromBuilding(player, selected, held)) {
			return false;
		}
		int source = findBuildableStack(player, wanted);
		// Indices 0 to 8 are the hotbar, so only a stack found at 9 or above is swapped in; -1
		// also stops here.
		if (source < FavoriteSlots.HOTBAR_SIZE) {
			return false; // no usable stack, or one already in the hotbar
		}
		InventoryMenu menu = player.inventoryMenu;
		int menuSlot = FavoriteSlots.menuSlotOf(menu, source);
		MultiPlayerGameMode gameMode = Minecraft.getInstance().gameMode;
		if (menuSlot < 0 || gameMode == null) {
			return false;
		}
		// A SWAP input with the selected hotbar index as button exchanges the menu slot with that
		// field, e.g. source 20 with selected 3 puts field 20's stack into hotbar field 3.
		gameMode.handleContainerInput(menu.containerId, menuSlot, selected, ContainerInput.SWAP, player);
		return true;
	}

	/**
	 * Checks scope, then whether the place-block rule matches the item, then whether the preset
	 * covers the count; activity and target are left to the callers.
	 */
	private static boolean protectsPlacing(ItemStack stack) {
		if (!inScope(stack)) {
			return false;
		}
		if (!ProtectPresets.active().rule(ProtectAction.PLACE_BLOCK).matchesItem(stack)) {
			return false;
		}
		return ProtectPresets.covers(stack.getCount(), ProtectAction.PLACE_BLOCK);
	}

	/** Whether {@link FavoriteItemsConfig#protectTarget} covers an inventory field. */
	private static boolean isTargeted(int inventoryIndex) {
		return FavoriteItemsConfig.protectTarget.covers(inventoryIndex);
	}

	/** Whether {@link FavoriteItemsConfig#protectScope} covers a stack. */
	private static boolean inScope(ItemStack stack) {
		return FavoriteItemsConfig.protectScope.covers(stack);
	}

	private static boolean isActive(Player player) {
		// Gate for every protect check: the config switch, the client's own player and no
		// instant-build ability.
		return FavoriteItemsConfig.protectEnabled && player == Minecraft.getInstance().player
				&& !player.getAbilities().instabuild; // never in creative
	}

	/**
	 * True only for an off-hand call in the tick notifyBlocked stamped for the main hand; the
	 * field starts at -1, which no tick count equals.
	 */
	private static boolean followsBlockedMainHand(Player player, InteractionHand hand) {
		return hand == InteractionHand.OFF_HAND && player.tickCount == mainHandBlockedTick;
	}

	private static boolean protects(Player player, InteractionHand hand, Supplier<ProtectAction[]> actions) {
		ItemStack stack = player.getItemInHand(hand);
		if (!inScope(stack)) {
			return false;
		}
		// The main hand maps to the selected hotbar field and the off hand to 40, so the target
		// config decides per field.
		int index = hand == InteractionHand.MAIN_HAND ? player.getInventory().getSelectedSlot() : FavoriteSlots.OFFHAND_INDEX;
		if (!isTargeted(index)) {
			return false;
		}
		// Classification runs only now, after the cheaper scope and target checks.
		ProtectAction[] candidates = actions.get();
		if (!ProtectPresets.covers(stack.getCount(), candidates)) {
			return false;
		}
		// Only a positive result updates lastBlockedAction; a miss leaves the previous value in
		// place.
		lastBlockedAction = strongest(candidates);
		return true;
	}

	/** The strongest of the actions a click could fall under. */
	private static ProtectAction strongest(ProtectAction[] actions) {
		// Starts from the first action, so the array must hold at least one; only a strictly
		// greater strength replaces the best, so ties keep the earlier action, e.g. strengths 2,
		// 5, 5 pick the second.
		ProtectAction best = actions[0];
		for (ProtectAction action : actions) {
			if (ProtectPresets.strength(action) > ProtectPresets.strength(best)) {
				best = action;
			}
		}
		return best;
	}

	/**
	 * Shooting reads the ammo rather than the weapon: blocks when the ammo the weapon would use
	 * is protected from being shot.
	 */
	private static boolean blocksAmmo(Player player, ItemStack weapon) {
		if (weapon.getItem() instanceof CrossbowItem && CrossbowItem.isCharged(weapon)) {
			return false; // its shot is the one already loaded, not whatever the slot holds now
		}
		// getProjectile picks the ammo the weapon would use; that exact object is then looked up
		// in the inventory.
		ItemStack ammo = player.getProjectile(weapon);
		if (!inScope(ammo)) {
			return false;
		}
		if (!ProtectPresets.active().rule(ProtectAction.SHOOT_ARROW).matchesItem(ammo)) {
			return false;
		}
		// Only a plain arrow on a bow with Infinity above level zero is exempt; other arrows and
		// crossbows still count.
		if (weapon.getItem() instanceof BowItem && ammo.is(Items.ARROW)
				&& EnchantmentHelper.getItemEnchantmentLevel(player.level().registryAccess()
						.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.INFINITY), weapon) > 0) {
			return false; // an Infinity bow spends no arrow, so it cannot take a protected one
		}
		// The ammo's own inventory field must be targeted, not the field of the hand holding the
		// weapon.
		int slot = slotOf(player.getInventory(), ammo);
		if (slot < 0 || !isTargeted(slot)) {
			return false;
		}
		if (!ProtectPresets.covers(ammo.getCount(), ProtectAction.SHOOT_ARROW)) {
			return false;
		}
		// Recorded so notifyBlocked reports shooting rather than the weapon's use.
		lastBlockedAction = ProtectAction.SHOOT_ARROW;
		return true;
	}

	private static int slotOf(Inventory inventory, ItemStack stack) {
		// Matches by reference, not content, so only the stack object getProjectile returned is
		// found; a stack not held in the inventory gives -1.
		for (int i = 0; i < inventory.getContainerSize(); i++) {
			if (inventory.getItem(i) == stack) {
				return i;
			}
		}
		return -1;
	}

	/** Reports a protect block that stopped {@code hand}, once per use input. */
	public static void notifyBlocked(Player player, InteractionHand hand) {
		// The off-hand follow-up of a blocked main hand stays silent, so one input gives one note
		// and one flash.
		if (followsBlockedMainHand(player, hand)) {
			return;
		}
		// Null only until some check has matched.
		if (lastBlockedAction != null) {
			ActionBarMessages.protectBlocked(lastBlockedAction);
		}
		Gui gui = Minecraft.getInstance().gui;
		// Only the main hand stamps the tick; an off-hand block passes 40 to flashIcon, the index
		// this class uses for the off hand.
		if (hand == InteractionHand.MAIN_HAND) {
			mainHandBlockedTick = player.tickCount;
			ExtensionHud.flashIcon(gui);
		} else {
			ExtensionHud.flashIcon(gui, FavoriteSlots.OFFHAND_INDEX);
		}
	}
}
