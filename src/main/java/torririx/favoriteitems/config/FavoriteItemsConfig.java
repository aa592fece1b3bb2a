/*
 * Holds the client settings in static fields that the rest of the mod reads directly. load()
 * overwrites them from settings.json through ConfigReader, using each field's current value as the
 * fallback. It then normalizes every style and, if anything had to be repaired, saves the cleaned
 * values back. save() snapshots the fields into Data and lets Gson write that object, so Data's
 * field names are the JSON keys load() reads.
 */
package torririx.favoriteitems.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.util.JsonFiles;

/**
 * Client-side configuration, persisted to {@code settings.json} in the mod's config directory.
 */
public final class FavoriteItemsConfig {
    /**
     * Gson writes enums by their constant names, which the case-insensitive readers in load()
     * accept again.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FavoriteItems.CONFIG_DIR.resolve("settings.json");

    private FavoriteItemsConfig() {
    }

    public static FavoriteStyle activeStyle = FavoriteStyle.STAR;
    public static FavoriteSoundStyle soundStyle = FavoriteSoundStyle.DEFAULT;
    public static HotbarIndicatorMode hotbarIndicatorMode = HotbarIndicatorMode.ON_INTERACTION;
    public static DropFavoriteMode dropFavorites = DropFavoriteMode.BLOCK;

    /** Whether status messages appear in the action bar. */
    public static boolean actionBarNotifications = true;

    public static boolean favoriteKeyPreview = true;

    /** The item protection itself. Off by default. */
    public static boolean protectEnabled = false;
    /**
     * Read and written under the key "protectScope".
     */
    public static ProtectScope protectScope = ProtectScope.STACKABLE;
    /** Which stacks the protection defends. */
    public static ProtectTarget protectTarget = ProtectTarget.FAVORITES;
    /** The active action preset, by name. */
    public static String protectPreset = ProtectPresets.DEFAULT_NAME;
    /** Per-tool protection switches. */
    public static boolean axeProtect = false, shovelProtect = false, hoeProtect = false, shearsProtect = false, brushProtect = false;

    public static boolean toolsBreakingProtect = false;

    public static MoveSameFavoritesMode moveSameFavorites = MoveSameFavoritesMode.STAY;

    public static boolean ipnRefillSkipsFavorites = true;

    public static boolean ipnRefillProtectedLastItem = true;

    public static boolean ownInventoryShiftClick = true;

    /** Whether favorites survive the return to the lobby. Off by default. */
    public static boolean lobbyFavorites = false;

    /** Whether favorites survive dying. Off by default. */
    public static boolean deathFavorites = false;

    /** The UI design. */
    public static UiTheme uiTheme = UiTheme.DEFAULT;

    /** Default accent color, 0xRRGGBB. */
    public static final int DEFAULT_ACCENT = 0x80C71F;

    /** Strength of the text accent in percent, by default. */
    public static final int DEFAULT_TEXT_ACCENT_STRENGTH = 100;

    /** Accent color of the buttons and sliders, 0xRRGGBB. */
    public static int buttonAccent = DEFAULT_ACCENT;
    /** How much of the accent paints the buttons, in percent. */
    public static int buttonAccentStrength = UiTheme.DEFAULT.defaultButtonAccentStrength();

    /** Accent color of text values, 0xRRGGBB. */
    public static int textAccent = DEFAULT_ACCENT;
    /**
     * Strength of the text accent in percent; load() keeps it within 0 to 100.
     */
    public static int textAccentStrength = DEFAULT_TEXT_ACCENT_STRENGTH;

    /**
     * Filled with an entry for every style at class init. The map object itself is never replaced;
     * readStyles() only puts new settings into it.
     */
    public static final Map<FavoriteStyle, StyleSettings> styles = defaultStyles();

    private static Map<FavoriteStyle, StyleSettings> defaultStyles() {
        EnumMap<FavoriteStyle, StyleSettings> map = new EnumMap<>(FavoriteStyle.class);
        for (FavoriteStyle style : FavoriteStyle.values()) map.put(style, StyleSettings.defaultFor(style));
        return map;
    }

    /**
     * Always non-null for a valid style, because defaultStyles() fills every constant.
     */
    public static StyleSettings settingsFor(FavoriteStyle style) {
        return styles.get(style);
    }

    public static StyleSettings activeSettings() {
        return styles.get(activeStyle);
    }

    /** The color as {@code #RRGGBB}. */
    public static String formatColor(int rgb) {
        // The mask drops any bits above 24, so 0x1FF0000 formats as "#FF0000" and -1 as "#FFFFFF".
        return String.format(Locale.ROOT, "#%06X", rgb & 0xFFFFFF);
    }

    /** The other direction, tolerant of a leading {@code #} and capitalization; unusable input is {@code null}. */
    public static Integer parseColor(String raw) {
        if (raw == null) return null;
        String hex = raw.trim();
        if (hex.startsWith("#")) hex = hex.substring(1);
        // Exactly six hex digits are required. For example, "#FFF" and "#80C71F00" both give null.
        if (!hex.matches("[0-9a-fA-F]{6}")) return null;
        return Integer.parseInt(hex, 16);
    }

    public static void load() {
        // With no file, the in-memory values stay as they are and nothing is written.
        if (!Files.exists(FILE)) return;
        ConfigReader reader;
        try {
            reader = ConfigReader.open(FILE);
        } catch (IOException e) {
            // An unreadable file leaves every field unchanged and is not rewritten.
            FavoriteItems.LOGGER.warn("Failed to read config from {}, using defaults.", FILE, e);
            return;
        }
        JsonObject root = reader.root();
        // Each fallback is the field's current value. A missing key therefore keeps the
        // initializer value on first load, or the previously held value if load() runs again.
        activeStyle = reader.enumValue(root, "activeStyle", "", FavoriteStyle.class, activeStyle);
        soundStyle = reader.enumValue(root, "soundStyle", "", FavoriteSoundStyle.class, soundStyle);
        hotbarIndicatorMode = reader.enumValue(root, "hotbarIndicatorMode", "", HotbarIndicatorMode.class, hotbarIndicatorMode);
        dropFavorites = reader.enumValue(root, "dropFavorites", "", DropFavoriteMode.class, dropFavorites);
        moveSameFavorites = reader.enumValue(root, "moveSameFavorites", "", MoveSameFavoritesMode.class, moveSameFavorites);
        actionBarNotifications = reader.bool(root, "actionBarNotifications", "", actionBarNotifications);
        favoriteKeyPreview = reader.bool(root, "favoriteKeyPreview", "", favoriteKeyPreview);
        protectEnabled = reader.bool(root, "protectEnabled", "", protectEnabled);
        protectScope = reader.enumValue(root, "protectScope", "", ProtectScope.class, protectScope);
        protectTarget = reader.enumValue(root, "protectTarget", "", ProtectTarget.class, protectTarget);
        String preset = reader.string(root, "protectPreset", "", protectPreset);
        // A blank preset name keeps the previous one without marking the file for rewrite.
        if (!preset.isBlank()) protectPreset = preset;
        axeProtect = reader.bool(root, "axeProtect", "", axeProtect);
        shovelProtect = reader.bool(root, "shovelProtect", "", shovelProtect);
        hoeProtect = reader.bool(root, "hoeProtect", "", hoeProtect);
        shearsProtect = reader.bool(root, "shearsProtect", "", shearsProtect);
        brushProtect = reader.bool(root, "brushProtect", "", brushProtect);
        toolsBreakingProtect = reader.bool(root, "toolsBreakingProtect", "", toolsBreakingProtect);
        ipnRefillSkipsFavorites = reader.bool(root, "ipnRefillSkipsFavorites", "", ipnRefillSkipsFavorites);
        ipnRefillProtectedLastItem = reader.bool(root, "ipnRefillProtectedLastItem", "", ipnRefillProtectedLastItem);
        ownInventoryShiftClick = reader.bool(root, "ownInventoryShiftClick", "", ownInventoryShiftClick);
        lobbyFavorites = reader.bool(root, "lobbyFavorites", "", lobbyFavorites);
        deathFavorites = reader.bool(root, "deathFavorites", "", deathFavorites);
        uiTheme = reader.enumValue(root, "uiTheme", "", UiTheme.class, uiTheme);
        buttonAccent = reader.color(root, "buttonAccent", "", buttonAccent);
        // The fallback is the theme's default strength rather than the current value. This is why
        // uiTheme must be read first: an invalid strength resets to the default of the theme just
        // loaded.
        buttonAccentStrength = reader.integer(root, "buttonAccentStrength", "", uiTheme.defaultButtonAccentStrength(), 0, 100);
        textAccent = reader.color(root, "textAccent", "", textAccent);
        // Here the fallback is the fixed default, not the current value.
        textAccentStrength = reader.integer(root, "textAccentStrength", "", DEFAULT_TEXT_ACCENT_STRENGTH, 0, 100);
        readStyles(reader, reader.object(root, "styles", ""));
        // Runs for every style, including those the file did not mention.
        styles.forEach((style, settings) -> settings.normalize(style));
        // Problems were found: write the repaired values back so the file on disk is clean again.
        if (reader.repaired()) {
            // save() writes every current value, so missing keys are filled in as well. A file
            // that is only missing keys, without any invalid value, is not rewritten.
            save();
            reader.logRewrite();
        }
    }

    /**
     * A key that is not a style's name is dropped; each style that is read starts from its defaults and takes what the file
     * sets. The name is matched without regard to case, like every other enum here.
     */
    private static void readStyles(ConfigReader reader, JsonObject data) {
        // A null object means the key was absent or invalid; in either case the styles keep their
        // current settings.
        if (data == null) return;
        for (var entry : data.entrySet()) {
            String path = ConfigReader.child("styles", entry.getKey());
            FavoriteStyle style = null;
            for (FavoriteStyle candidate : FavoriteStyle.values())
                if (candidate.name().equalsIgnoreCase(entry.getKey())) style = candidate;
            if (style == null) {
                reader.dropped(path, "unknown style");
                continue;
            }
            if (!entry.getValue().isJsonObject()) {
                reader.invalid(path, entry.getValue(), "the style's defaults");
                continue;
            }
            // The settings are rebuilt from the style's defaults rather than its current settings,
            // so keys missing under this style reset to the defaults.
            styles.put(style, StyleSettings.read(reader, entry.getValue().getAsJsonObject(), path, StyleSettings.defaultFor(style)));
        }
    }

    public static void save() {
        try {
            // A write failure is only logged; the in-memory values stay as they are.
            JsonFiles.writeAtomically(GSON, FILE, Data.capture());
        } catch (IOException e) {
            FavoriteItems.LOGGER.warn("Failed to save config to {}.", FILE, e);
        }
    }

    /**
     * The JSON schema written by {@link #save()}; the colors are stored as {@code #RRGGBB} strings.
     */
    private static final class Data {
        /**
         * Every field initializer copies the live static at the moment capture() constructs the
         * object.
         */
        FavoriteStyle activeStyle = FavoriteItemsConfig.activeStyle;
        FavoriteSoundStyle soundStyle = FavoriteItemsConfig.soundStyle;
        HotbarIndicatorMode hotbarIndicatorMode = FavoriteItemsConfig.hotbarIndicatorMode;
        DropFavoriteMode dropFavorites = FavoriteItemsConfig.dropFavorites;
        MoveSameFavoritesMode moveSameFavorites = FavoriteItemsConfig.moveSameFavorites;
        boolean actionBarNotifications = FavoriteItemsConfig.actionBarNotifications;
        boolean favoriteKeyPreview = FavoriteItemsConfig.favoriteKeyPreview;
        boolean protectEnabled = FavoriteItemsConfig.protectEnabled;
        ProtectScope protectScope = FavoriteItemsConfig.protectScope;
        ProtectTarget protectTarget = FavoriteItemsConfig.protectTarget;
        String protectPreset = FavoriteItemsConfig.protectPreset;
        boolean axeProtect = FavoriteItemsConfig.axeProtect;
        boolean shovelProtect = FavoriteItemsConfig.shovelProtect;
        boolean hoeProtect = FavoriteItemsConfig.hoeProtect;
        boolean shearsProtect = FavoriteItemsConfig.shearsProtect;
        boolean brushProtect = FavoriteItemsConfig.brushProtect;
        boolean toolsBreakingProtect = FavoriteItemsConfig.toolsBreakingProtect;
        boolean ipnRefillSkipsFavorites = FavoriteItemsConfig.ipnRefillSkipsFavorites;
        boolean ipnRefillProtectedLastItem = FavoriteItemsConfig.ipnRefillProtectedLastItem;
        boolean ownInventoryShiftClick = FavoriteItemsConfig.ownInventoryShiftClick;
        boolean lobbyFavorites = FavoriteItemsConfig.lobbyFavorites;
        boolean deathFavorites = FavoriteItemsConfig.deathFavorites;
        UiTheme uiTheme = FavoriteItemsConfig.uiTheme;
        /**
         * Colors are stored as "#RRGGBB" strings, the form that ConfigReader.color() parses back.
         */
        String buttonAccent = formatColor(FavoriteItemsConfig.buttonAccent);
        Integer buttonAccentStrength;
        String textAccent = formatColor(FavoriteItemsConfig.textAccent);
        Integer textAccentStrength = FavoriteItemsConfig.textAccentStrength;
        /**
         * A separate map is filled in capture() so that the live map is not serialized directly.
         */
        Map<FavoriteStyle, StyleSettings> styles = new EnumMap<>(FavoriteStyle.class);

        static Data capture() {
            Data data = new Data();
            // Assigned here, after construction, instead of in a field initializer like the other
            // fields.
            data.buttonAccentStrength = FavoriteItemsConfig.buttonAccentStrength;
            // Each entry goes through copy() before it is stored.
            FavoriteItemsConfig.styles.forEach((style, settings) -> data.styles.put(style, settings.copy()));
            return data;
        }
    }
}
