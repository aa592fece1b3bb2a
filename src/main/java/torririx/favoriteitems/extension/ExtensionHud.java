package torririx.favoriteitems.extension;

import net.minecraft.client.gui.Gui;

/** Interface for extensions injected into {@link net.minecraft.client.gui.Hud} */
@SuppressWarnings("unused")
public interface ExtensionHud {
	/** Plays the hotbar-indicator flash on the selected slot. */
	void favoriteitems$flashIcon();

	/** Plays the hotbar-indicator flash on the given inventory index. */
	void favoriteitems$flashIcon(int inventoryIndex);

	/** Shows the flash on the currently selected hotbar slot. */
	static void flashIcon(Gui gui) {
		((ExtensionHud) gui.hud).favoriteitems$flashIcon();
	}

	/** Shows the flash on the slot holding {@code inventoryIndex}. */
	static void flashIcon(Gui gui, int inventoryIndex) {
		((ExtensionHud) gui.hud).favoriteitems$flashIcon(inventoryIndex);
	}
}
