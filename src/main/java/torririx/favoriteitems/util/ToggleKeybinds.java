/*
 * Defines one unbound keyboard hotkey per protect setting in FavoriteItemsConfig, each flipping
 * that setting through a getter and setter pair. keyMappings exposes the mappings for
 * registration, and tick must run every client tick to drain their queued presses.
 */
package torririx.favoriteitems.util;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.KeyMapping;

import torririx.favoriteitems.config.FavoriteItemsConfig;

/**
 * Unbound hotkeys for the protect toggles, registered under the mod's own
 * control category.
 *
 * <p>Each press flips one toggle, saves the config, and announces the new state
 * on the action bar.
 */
public final class ToggleKeybinds {
    public static final KeyMapping.Category CATEGORY =
        KeyMapping.Category.register(Ids.of("favoriteitems", "main"));

    private record Toggle(KeyMapping key, String labelKey,
                          BooleanSupplier get, Consumer<Boolean> set) {}

    /**
     * Each entry reads and writes the same static config field, and the list order is the order
     * keyMappings returns.
     */
    private static final List<Toggle> TOGGLES = List.of(
        toggle("toggle_protect",
            () -> FavoriteItemsConfig.protectEnabled,
            v -> FavoriteItemsConfig.protectEnabled = v),
        toggle("toggle_axe_protect",
            () -> FavoriteItemsConfig.axeProtect, v -> FavoriteItemsConfig.axeProtect = v),
        toggle("toggle_shovel_protect",
            () -> FavoriteItemsConfig.shovelProtect, v -> FavoriteItemsConfig.shovelProtect = v),
        toggle("toggle_hoe_protect",
            () -> FavoriteItemsConfig.hoeProtect, v -> FavoriteItemsConfig.hoeProtect = v),
        toggle("toggle_shears_protect",
            () -> FavoriteItemsConfig.shearsProtect, v -> FavoriteItemsConfig.shearsProtect = v),
        toggle("toggle_brush_protect",
            () -> FavoriteItemsConfig.brushProtect, v -> FavoriteItemsConfig.brushProtect = v));

    private ToggleKeybinds() {}

    private static Toggle toggle(String name, BooleanSupplier get, Consumer<Boolean> set) {
        // The unknown key code leaves every hotkey unbound until the player assigns one, under the
        // translation key prefix key.favoriteitems.
        KeyMapping key = new KeyMapping("key.favoriteitems." + name,
            InputConstants.Type.KEYBOARD, InputConstants.UNKNOWN.getValue(), CATEGORY);
        return new Toggle(key, "message.favoriteitems.label." + name,
            get, set);
    }

    public static List<KeyMapping> keyMappings() {
        return TOGGLES.stream().map(Toggle::key).toList();
    }

    /** Applies any presses this tick. Each changed toggle is saved at once. */
    public static void tick() {
        // While favorite slots are suspended, presses are discarded.
        if (FavoriteSlots.isSuspended()) {
            // Presses are drained rather than left queued, so they do not fire later once
            // suspension ends.
            for (Toggle toggle : TOGGLES) {
                while (toggle.key().consumeClick()) {
                    // discard
                }
            }
            return;
        }
        for (Toggle toggle : TOGGLES) {
            boolean pressed = false;
            while (toggle.key().consumeClick()) {
                // Each queued click flips the toggle once, so two presses in one tick return it to
                // its starting value, though the toggle is still saved and announced.
                toggle.set().accept(!toggle.get().getAsBoolean());
                pressed = true;
            }
            if (pressed) {
                // Saved and announced once per toggle per tick however many clicks were queued,
                // reporting the value that results.
                FavoriteItemsConfig.save();
                ActionBarMessages.toggled(toggle.labelKey(), toggle.get().getAsBoolean());
            }
        }
    }
}
