/*
 * Reorganises an open menu by sending the same PICKUP and QUICK_MOVE inputs a player would,
 * through the game mode, and reading the carried stack and slots to see each outcome. Every public
 * move first checks that a game mode and player exist and, where it lifts a stack, that nothing is
 * already carried. Each move ends by clicking leftovers back onto the source so the cursor is
 * empty again. The attempt constants cap the loops so a move that stops progressing cannot spin
 * forever.
 */
package torririx.favoriteitems.util;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Slot moves as sequences of mouse clicks on an open inventory menu. With nothing carried, a
 * left click lifts a stack; while carrying, a right click (button 1) places one item, and a
 * left click deposits whatever is carried.
 */
public final class SlotClicks {
	/**
	 * Upper bound for repeated quick-moves per slot.
	 */
	private static final int QUICK_MOVE_ATTEMPTS = 64;

	/** Upper bound for repeated click moves of one stack. */
	private static final int MOVE_CHUNK_ATTEMPTS = 1024;

	private SlotClicks() {
	}

	/**
	 * Moves the contents of {@code from} into {@code to}, leaving {@code from} empty. Returns false
	 * when the move was refused: the cursor carries items, the slots hold different items, the
	 * target cannot take everything, or nothing moves.
	 */
	public static boolean moveContents(AbstractContainerMenu menu, Slot from, Slot to) {
		// Lifting and dropping on the same slot would move nothing, so from == to is refused.
		if (!menu.getCarried().isEmpty() || !canClick() || from == to) {
			return false;
		}
		// Each pass lifts the source, drops it on the target and checks progress, returning false
		// on the first failure; otherwise it repeats until from is empty or 1024 passes are used.
		for (int attempt = 0; attempt < MOVE_CHUNK_ATTEMPTS && from.hasItem(); attempt++) {
			ItemStack moving = from.getItem();
			// A left click on a different item swaps the stacks, so an occupied, non-matching
			// target is refused before lifting.
			if (to.hasItem() && !ItemStack.isSameItemSameComponents(to.getItem(), moving)) {
				return false;
			}
			int before = moving.getCount();
			click(menu, from.index, 0);
			click(menu, to.index, 0);
			if (!menu.getCarried().isEmpty()) {
				click(menu, from.index, 0); // put the leftover back into the source
				return false; // the target cannot hold the whole stack
			}
			// Compares against the count before the clicks, e.g. 32 before and still 32 after ends
			// the move.
			if (from.hasItem() && from.getItem().getCount() >= before) {
				return false; // nothing moved
			}
		}
		// True only when the loop emptied the source.
		return !from.hasItem();
	}

	/** Throws all but one of the items on {@code menuSlot} onto the ground. */
	public static boolean throwAllButOne(AbstractContainerMenu menu, int menuSlot) {
		// Negative slot ids are refused; the outside click below uses -999.
		if (menuSlot < 0 || !menu.getCarried().isEmpty() || !canClick()) {
			return false;
		}
		// Lift everything, right-click one back, then drop the rest outside, e.g. 64 items leave 1
		// in the slot and throw 63.
		click(menu, menuSlot, 0);
		click(menu, menuSlot, 1); // put one item back
		click(menu, -999, 0);     // click outside the window drops the carried stack
		return true;
	}

	/** Merges the stack on {@code from} into {@code to}, putting any overflow back. */
	public static void mergeInto(AbstractContainerMenu menu, int from, int to) {
		if (!menu.getCarried().isEmpty() || !canClick()) {
			return;
		}
		click(menu, from, 0);
		click(menu, to, 0);
		// Anything still carried did not fit on to and is put back onto from.
		if (!menu.getCarried().isEmpty()) {
			click(menu, from, 0);
		}
	}

	/** Keeps one item on {@code from} and moves the rest into {@code to}. */
	public static void moveAllButOne(AbstractContainerMenu menu, int from, List<Slot> to) {
		moveAllButOne(menu, from, to, true);
	}

	/**
	 * Keeps one item on {@code from}. With {@code intoEmptySlots} false the rest only tops up
	 * stacks already in {@code to}.
	 */
	public static void moveAllButOne(AbstractContainerMenu menu, int from, List<Slot> to, boolean intoEmptySlots) {
		if (!menu.getCarried().isEmpty() || !canClick()) {
			return;
		}
		click(menu, from, 0);
		click(menu, from, 1); // put one item back, carry the rest to the target slots
		// The carried remainder is spread over the targets and any leftover returns to from.
		depositCarried(menu, from, to, intoEmptySlots);
	}

	/** Moves the whole stack on {@code from} into {@code to}, putting back what fits nowhere. */
	public static void moveStack(AbstractContainerMenu menu, int from, List<Slot> to) {
		if (!menu.getCarried().isEmpty() || !canClick()) {
			return;
		}
		// Lifts the whole stack; depositCarried may return part of it to from.
		click(menu, from, 0);
		depositCarried(menu, from, to, true);
	}

	/**
	 * Spreads the carried stack over {@code to}, first topping up matching stacks, and puts any
	 * leftover back into {@code from}.
	 */
	private static void depositCarried(AbstractContainerMenu menu, int from, List<Slot> to, boolean intoEmptySlots) {
		// First pass tops up same-item stacks below their max that accept the carried stack; each
		// left click deposits as much as fits.
		for (Slot slot : to) {
			if (menu.getCarried().isEmpty()) {
				return;
			}
			ItemStack held = slot.getItem();
			if (!held.isEmpty() && held.getCount() < slot.getMaxStackSize(held)
					&& ItemStack.isSameItemSameComponents(held, menu.getCarried())
					&& slot.mayPlace(menu.getCarried())) {
				click(menu, slot.index, 0); // fill existing stacks before claiming an empty slot
			}
		}
		// Second pass, only when allowed, places into empty slots that accept the stack, in list
		// order.
		if (intoEmptySlots) {
			for (Slot slot : to) {
				if (menu.getCarried().isEmpty()) {
					return;
				}
				if (!slot.hasItem() && slot.mayPlace(menu.getCarried())) {
					click(menu, slot.index, 0);
				}
			}
		}
		// Whatever fits nowhere goes back to from, the slot it was lifted from.
		if (!menu.getCarried().isEmpty()) {
			click(menu, from, 0);
		}
	}

	/**
	 * Sends the whole stack in {@code slot} to the other half of the menu with quick-move,
	 * repeating until the slot is empty or the move stops taking anything.
	 */
	public static void quickMoveAll(AbstractContainerMenu menu, Slot slot) {
		if (!canClick()) {
			return;
		}
		Minecraft minecraft = Minecraft.getInstance();
		// The before stack is a copy so its count survives the input changing the slot; at most 64
		// quick-moves are sent.
		for (int attempt = 0; attempt < QUICK_MOVE_ATTEMPTS && slot.hasItem(); attempt++) {
			ItemStack before = slot.getItem().copy();
			minecraft.gameMode.handleContainerInput(menu.containerId, slot.index, 0,
					ContainerInput.QUICK_MOVE, minecraft.player);
			ItemStack after = slot.getItem();
			if (!ItemStack.isSameItemSameComponents(after, before) || after.getCount() >= before.getCount()) {
				return; // emptied, or nothing more could be moved
			}
		}
	}

	/**
	 * Rearranges {@code slots} to hold {@code layout} position by position, pulling matching
	 * stacks from later slots. Stops when a wanted item is missing or something stays carried.
	 */
	public static void arrange(AbstractContainerMenu menu, List<Slot> slots, List<ItemStack> layout) {
		if (!menu.getCarried().isEmpty() || !canClick()) {
			return;
		}
		// Walks positions while both lists have entries; an empty layout entry leaves its slot as
		// it is.
		for (int position = 0; position < layout.size() && position < slots.size(); position++) {
			ItemStack wanted = layout.get(position);
			if (wanted.isEmpty()) {
				continue;
			}
			Slot target = slots.get(position);
			// A target holding another item gets the first later matching stack pulled in; the
			// left click swaps, so the displaced stack ends on the source slot.
			if (!ItemStack.isSameItemSameComponents(target.getItem(), wanted)) {
				Slot source = laterSlotWith(slots, position, wanted);
				if (source == null) {
					return; // the wanted item is not among the later slots
				}
				pullInto(menu, source, target);
			}
			// Then tops the target up from later matching slots until it reaches the wanted count;
			// each pull moves as much as fits, so the count can exceed wanted, e.g. 10 wanted 20
			// plus a 30 stack gives up to the max size.
			for (int later = position + 1; later < slots.size()
					&& target.getItem().getCount() < wanted.getCount(); later++) {
				Slot source = slots.get(later);
				if (ItemStack.isSameItemSameComponents(source.getItem(), wanted)) {
					pullInto(menu, source, target);
				}
			}
			if (!menu.getCarried().isEmpty()) {
				return; // something could not be put back
			}
		}
	}

	/** The first slot holding a stack of the wanted kind, searching from position + 1. */
	private static Slot laterSlotWith(List<Slot> slots, int position, ItemStack wanted) {
		// Searching only later positions keeps already arranged slots untouched.
		for (int later = position + 1; later < slots.size(); later++) {
			if (ItemStack.isSameItemSameComponents(slots.get(later).getItem(), wanted)) {
				return slots.get(later);
			}
		}
		return null;
	}

	/** Moves the whole stack from {@code source} into {@code target}, putting any overflow back. */
	private static void pullInto(AbstractContainerMenu menu, Slot source, Slot target) {
		// A left click on an empty or matching target merges, on a different item swaps; whatever
		// stays carried returns to source.
		click(menu, source.index, 0);
		click(menu, target.index, 0);
		if (!menu.getCarried().isEmpty()) {
			click(menu, source.index, 0);
		}
	}

	private static boolean canClick() {
		// click dereferences both, so every public move checks this first.
		Minecraft minecraft = Minecraft.getInstance();
		return minecraft.gameMode != null && minecraft.player != null;
	}

	/**
	 * Sends a PICKUP input with button 0 (left) or 1 (right); slot -999 is outside the window.
	 */
	static void click(AbstractContainerMenu menu, int slot, int button) {
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.gameMode.handleContainerInput(menu.containerId, slot, button,
				ContainerInput.PICKUP, minecraft.player);
	}
}
