/*
 * Tests how FavoriteItemsConfig's static fields travel through settings.json under
 * FavoriteItems.CONFIG_DIR: save() writes them, load() reads them back, and load() sets aside or
 * repairs what it cannot use. The tests act on the real file and on shared statics, so one test's
 * values can still be in place when the next starts.
 */
package torririx.favoriteitems.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import torririx.favoriteitems.FavoriteItems;

class FavoriteItemsConfigTest {
    private static final Path FILE = FavoriteItems.CONFIG_DIR.resolve("settings.json");

    @Test
    void saveThenLoadRestoresTheSettings() {
        FavoriteItemsConfig.dropFavorites = DropFavoriteMode.ALLOW_STACKABLE;
        FavoriteItemsConfig.protectEnabled = true;
        FavoriteItemsConfig.buttonAccent = 0x123456;
        // The fields are changed after saving, so the assertions pass only if load() really reads
        // the values back from disk.
        FavoriteItemsConfig.save();
        FavoriteItemsConfig.dropFavorites = DropFavoriteMode.BLOCK;
        FavoriteItemsConfig.protectEnabled = false;
        FavoriteItemsConfig.buttonAccent = 0;
        FavoriteItemsConfig.load();
        assertEquals(DropFavoriteMode.ALLOW_STACKABLE, FavoriteItemsConfig.dropFavorites);
        assertTrue(FavoriteItemsConfig.protectEnabled);
        assertEquals(0x123456, FavoriteItemsConfig.buttonAccent);
    }

    @Test
    void brokenFileIsKeptAsBrokenAndRewritten() throws Exception {
        Files.createDirectories(FILE.getParent());
        // An unreadable file is copied unchanged to settings.json.broken. A new settings.json
        // holding the current values is written in its place.
        Files.writeString(FILE, "{not json", StandardCharsets.UTF_8);
        FavoriteItemsConfig.load();
        assertEquals("{not json", Files.readString(FILE.resolveSibling("settings.json.broken")));
        assertTrue(Files.readString(FILE).contains("\"dropFavorites\""));
    }

    @Test
    void invalidValuesFallBackAndAreRepairedOnDisk() throws Exception {
        FavoriteItemsConfig.dropFavorites = DropFavoriteMode.BLOCK;
        Files.createDirectories(FILE.getParent());
        // Each bad value falls back its own way. The unknown dropFavorites name keeps the
        // in-memory BLOCK, the strength 500 takes the default theme's strength, and the two-digit
        // hex #12 keeps the in-memory 0xABCDEF. The file is then rewritten with these repaired
        // values.
        Files.writeString(FILE, "{\"dropFavorites\":\"nope\",\"uiTheme\":\"default\",\"buttonAccentStrength\":500,"
                + "\"textAccent\":\"#12\",\"protectPreset\":\"  \"}", StandardCharsets.UTF_8);
        FavoriteItemsConfig.textAccent = 0xABCDEF;
        FavoriteItemsConfig.load();
        assertEquals(DropFavoriteMode.BLOCK, FavoriteItemsConfig.dropFavorites);
        assertEquals(UiTheme.DEFAULT.defaultButtonAccentStrength(), FavoriteItemsConfig.buttonAccentStrength);
        assertEquals(0xABCDEF, FavoriteItemsConfig.textAccent);
        String written = Files.readString(FILE);
        assertTrue(written.contains("\"dropFavorites\": \"BLOCK\""), written);
        assertTrue(written.contains("\"textAccent\": \"#ABCDEF\""), written);
    }
}
