// Stand-in for Nemo's Inventory Sorting: ConfigService, written from favoriteitems' mixins and reflection.
package com.nemonotfound.nemos.inventory.sorting.service.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.nemonotfound.nemos.inventory.sorting.config.model.SettingsConfig;
import com.nemonotfound.nemos.inventory.sorting.models.config.LockedSlotsConfig;
import net.minecraft.client.Minecraft;

/** Nemo's configs, kept as files under config/nemos-inventory-sorting in the game folder. */
public class ConfigService {
    public static final String LOCKED_SLOTS_FILE = "locked-slots-config.json";
    private static final ConfigService INSTANCE = new ConfigService();
    private static final SettingsConfig SETTINGS = new SettingsConfig();
    private static final LockedSlotsConfig LOCKED_SLOTS = new LockedSlotsConfig();

    static {
        // Nemo reads its configs as it starts.
        loadLockedSlotsConfig();
    }

    public static ConfigService getInstance() {
        return INSTANCE;
    }

    public static SettingsConfig settings() {
        return SETTINGS;
    }

    public static LockedSlotsConfig lockedSlots() {
        return LOCKED_SLOTS;
    }

    public static Path directory() {
        return Minecraft.getInstance().gameDirectory.toPath().resolve("config").resolve("nemos-inventory-sorting");
    }

    /** Reads the locked slots file (a list such as [0, 5]) into the config. */
    public static void loadLockedSlotsConfig() {
        Path file = directory().resolve(LOCKED_SLOTS_FILE);
        try {
            if (!Files.exists(file)) return;
            for (String number : Files.readString(file).replaceAll("[\\[\\]\\s]", "").split(",")) {
                if (!number.isEmpty()) LOCKED_SLOTS.add(new LockedSlotsConfig.LockedSlot(Integer.parseInt(number)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeConfig(boolean update, String filePath, Object config) {
        try {
            Files.createDirectories(directory());
            Files.writeString(directory().resolve(filePath), String.valueOf(config));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
