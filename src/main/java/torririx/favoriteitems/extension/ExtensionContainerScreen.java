package torririx.favoriteitems.extension;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

/** Interface for extensions injected into {@link net.minecraft.client.gui.screens.inventory.AbstractContainerScreen} */
@SuppressWarnings("unused")
public interface ExtensionContainerScreen {
	/** Tracks a favorite stack held on the cursor so its favorite mark can follow it back into a slot. */
	void favoriteitems$trackCursorFavoriteReturn();

	/** Whether a click with {@code button} would favorite or unfavorite the slot rather than pick up the stack. */
	boolean favoriteitems$wouldToggleSlot(int button);

	/** Whether middle-click / wheel-up item moving is suppressed for the hovered slot. */
	boolean favoriteitems$blocksWheelMove();

	/** The slot under the cursor, or {@code null}. */
	Slot favoriteitems$hoveredSlot();

	/** Whether this click must not spread or double-click into/over a favorite slot. */
	boolean favoriteitems$cancelsSlotClick(Slot slot, int slotId, int button, ContainerInput clickType);

	/** Clears the slot-scoped drag/double-click flag set by {@code favoriteitems$cancelsSlotClick}. */
	void favoriteitems$finishSlotClick();

	/** Handles a favorite-toggle key on the hovered slot. {@code true} when consumed. */
	boolean favoriteitems$handleKeyClick(double mouseX, double mouseY, int keyCode);

	/** Whether a running left/right drag would spread over a favorite slot. */
	boolean favoriteitems$blocksDragSpread();

	/** Draws the background favorite icon behind a slot's item. */
	void favoriteitems$drawIconUnderItem(GuiGraphicsExtractor graphics, Slot slot);

	/** Draws the foreground favorite icon over a slot's item. */
	void favoriteitems$drawIconAboveItem(GuiGraphicsExtractor graphics, Slot slot);
}
