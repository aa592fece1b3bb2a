/*
 * Connects BuildPrint's slot protection to this mod by reflection. register finds a static
 * register(String, IntFunction) method on BuildPrint's protection class and hands it level as a
 * callback. level takes a player-inventory index, reads the local player's stack there, and
 * returns KEEP when any of three checks claims the stack. The isLoaded result is cached after the
 * first platform query.
 */
package torririx.favoriteitems.compat.buildprint;

import java.lang.reflect.Method;
import java.util.function.IntFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.platform.Platform;
import torririx.favoriteitems.util.FavoriteSlots;
import torririx.favoriteitems.util.ProtectGuard;
import torririx.favoriteitems.util.ToolGuard;

/**
 * Tells BuildPrint (0.1.41+) which inventory slots its automation must leave alone.
 *
 * <p>A slot gets the {@code KEEP} level when it holds:</p>
 * <ul>
 *   <li>a favorite while a screen other than the player inventory is open,</li>
 *   <li>a stack {@link ProtectGuard} hides from assists, or</li>
 *   <li>a tool that would break on any block ({@link ToolGuard}).</li>
 * </ul>
 *
 * <p>Registration goes through reflection, so installs without BuildPrint never touch it,
 * and {@code register} never throws.</p>
 */
public final class BuildprintCompat {
    public static final String MOD_ID = "buildprint";

    private static final String PROTECTION_CLASS = "com.buildprint.api.BuildprintProtection";
    private static final String KEEP = "KEEP";

    /** Lazily resolved. */
    private static Boolean loaded = null;

    private BuildprintCompat() {
    }

    public static boolean isLoaded() {
        if (loaded == null) {
            loaded = Platform.modLoaded(MOD_ID);
        }
        return loaded;
    }

    /** Registers {@link #level} with BuildPrint's protection API by reflection. */
    public static void register() {
        if (!isLoaded()) {
            return;
        }

        try {
            // Any failure is caught below and logged, and BuildPrint is then left without the
            // callback: a missing class, a signature mismatch, an exception thrown by invoke, or a
            // linkage error.
            Class<?> protection = Class.forName(PROTECTION_CLASS);
            Method register = protection.getMethod("register", String.class, IntFunction.class);
            // The receiver is null because register is static; the cast gives the method reference
            // its IntFunction target type.
            register.invoke(null, FavoriteItems.MOD_ID, (IntFunction<String>) BuildprintCompat::level);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            // BuildPrint is present but lacks its protection API.
            FavoriteItems.LOGGER.warn("BuildPrint is installed, but its protection API (0.1.41 or newer) is missing; "
                + "protected stacks and tools about to break are not hidden from it.", e);
        }
    }

    /** Receives a player-inventory index (0-35); returns {@code KEEP} for a protected slot, else null. */
    private static String level(int slot) {
        // Indices outside the 36 player-inventory slots, 0 to 35, never get a level.
        if (slot < 0 || slot >= FavoriteSlots.ARMOR_START_INDEX) {
            return null;
        }

        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return null;
        }

        ItemStack stack = player.getInventory().getItem(slot);
        if (stack.isEmpty()) {
            return null;
        }

        // The checks short-circuit in this order. A favorite in slot 3 while a chest is open
        // returns KEEP without asking ProtectGuard or ToolGuard.
        boolean keep = isFavoriteInOpenContainer(player, slot, stack)
            || ProtectGuard.hidesFromAssist(player, slot, stack)
            || ToolGuard.wouldBreakOnAnyBlock(stack);

        return keep ? KEEP : null;
    }

    /**
     * A favorite counts only while a screen other than the player's own inventory is open
     * ({@code containerMenu != inventoryMenu}).
     */
    private static boolean isFavoriteInOpenContainer(LocalPlayer player, int slot, ItemStack stack) {
        // Comparing the menu references detects any open container screen; with only the player's
        // inventory open, favorites are not kept.
        return player.containerMenu != player.inventoryMenu && FavoriteSlots.isFavorite(slot, stack);
    }
}
