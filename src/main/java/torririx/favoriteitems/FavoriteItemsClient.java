/*
 * Client-side entry points. initClient loads config and presets and registers the compat hooks,
 * and keyMappings hands every keybind to the loader. onPlayerJoin enters a favorites scope keyed
 * by the world folder or the server address, and onPlayerQuit leaves it. The settings command and
 * the settings key both lead to the config screen only through onClientTick: the command sets the
 * static settingsRequested flag, and the next tick reads it and opens the screen.
 */
package torririx.favoriteitems;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.storage.LevelResource;

import torririx.favoriteitems.compat.buildprint.BuildprintCompat;
import torririx.favoriteitems.compat.ipn.IpnCompat;
import torririx.favoriteitems.compat.sorted.SortedCompat;
import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.ProtectPresets;
import torririx.favoriteitems.config.ui.FavoriteItemsConfigScreen;
import torririx.favoriteitems.util.FavoriteSlots;
import torririx.favoriteitems.util.ToggleKeybinds;
import torririx.favoriteitems.util.ToolGuard;

public final class FavoriteItemsClient {
    /**
     * Keybind to mark an item as a favorite (or remove it).
     */
    public static final KeyMapping FAVORITE_KEY = new KeyMapping(
            "key.favoriteitems.favorite_item",
            InputConstants.Type.KEYBOARD,
            226,
            ToggleKeybinds.CATEGORY
    );

    /** Opens the settings screen. Unbound by default. */
    public static final KeyMapping OPEN_SETTINGS_KEY = new KeyMapping(
            "key.favoriteitems.open_settings",
            InputConstants.Type.KEYBOARD,
            InputConstants.UNKNOWN.getValue(),
            ToggleKeybinds.CATEGORY
    );

    /**
     * Subcommand literal under the mod id, giving /favoriteitems config.
     */
    private static final String SETTINGS_COMMAND = "config";

    /**
     * Written by the command handler and cleared by openSettings on the next tick; it is the only
     * state passed from the command to the tick.
     */
    private static boolean settingsRequested;

    private FavoriteItemsClient() {
    }

    /**
     * Client bootstrap: loads the configuration and registers the mod compatibilities.
     */
    public static void initClient() {
        // Config and presets load before the compat hooks register.
        FavoriteItemsConfig.load();
        ProtectPresets.load();

        SortedCompat.register();
        BuildprintCompat.register();
    }

    /**
     * Every keybind this mod registers.
     */
    public static List<KeyMapping> keyMappings() {
        List<KeyMapping> keys = new ArrayList<>();
        keys.add(FAVORITE_KEY);
        keys.add(OPEN_SETTINGS_KEY);
        keys.addAll(ToggleKeybinds.keyMappings());
        return keys;
    }

    /**
     * {@code /favoriteitems config} opens the settings screen. Generic over the command
     * source. The command only requests the screen; it is opened on the next client tick.
     */
    public static <S> LiteralArgumentBuilder<S> settingsCommand() {
        // Builds the tree mod id, then config; executes only raises the flag and returns 1 as
        // Brigadier's result count.
        return LiteralArgumentBuilder.<S>literal(FavoriteItems.MOD_ID)
                .then(LiteralArgumentBuilder.<S>literal(SETTINGS_COMMAND)
                        .executes(context -> {
                            settingsRequested = true;
                            return 1;
                        }));
    }

    /**
     * Both triggers open the same screen, but they obey different rules about a screen that is
     * already open.
     */
    private static void openSettings(Minecraft minecraft) {
        boolean bindingPressed = false;

        // Looping until consumeClick is false drains every queued press, so three presses in one
        // tick open the screen once and leave no clicks for later ticks.
        while (OPEN_SETTINGS_KEY.consumeClick()) {
            bindingPressed = true;
        }

        // A command request opens the screen even over the current screen; the key opens it only
        // when no screen is shown.
        if (settingsRequested) {
            settingsRequested = false;
            minecraft.gui.setScreen(new FavoriteItemsConfigScreen(null));
        } else if (bindingPressed && minecraft.gui.screen() == null) {
            minecraft.gui.setScreen(new FavoriteItemsConfigScreen(null));
        }
    }

    public static void onPlayerJoin() {
        IpnCompat.logStatus();

        // The integrated server is checked first, because it means a local world; only without it
        // does the server list entry decide the scope.
        Minecraft client = Minecraft.getInstance();
        IntegratedServer integratedServer = client.getSingleplayerServer();
        if (integratedServer != null) {
            // Singleplayer favorites are scoped to the save folder name.
            String worldName = integratedServer.getWorldPath(LevelResource.ROOT).normalize().getFileName().toString();
            FavoriteSlots.enterScope(FavoriteSlots.worldScopeFile(worldName));
            return;
        }

        ServerData serverData = client.getCurrentServer();
        if (serverData != null) {
            // The scope is keyed by the server entry's ip string.
            FavoriteSlots.enterScope(FavoriteSlots.serverScopeFile(serverData.ip));
        } else {
            // With neither an integrated server nor a server entry, no scope is entered for this
            // session.
            FavoriteItems.LOGGER.warn("Joined a world with neither an integrated server nor a server list entry; "
                    + "favorites won't be saved this session.");
        }
    }

    public static void onPlayerQuit() {
        // Closes whatever scope onPlayerJoin entered.
        FavoriteSlots.leaveScope();
    }

    public static void onClientTick(Minecraft client) {
        // Runs before the player check.
        SortedCompat.tick();

        // The settings screen can be opened outside a world; the rest needs a player.
        openSettings(client);
        if (client.player == null) {
            return;
        }

        // Each guard gets the live player inventory every tick, and only while a player exists.
        FavoriteSlots.clientTick(client.player.getInventory());
        ToolGuard.clientTick(client);
        ToggleKeybinds.tick();
    }
}
