/*
 * Tests a toggle key mapping, the one at index 4 in ToggleKeybinds, whose setting is
 * shearsProtect. One click followed by the mod's client tick flips the setting, shows the toggled
 * message and writes the value to settings.json. A press made in creative is drained on that tick,
 * so it neither toggles then nor fires later back in survival.
 */
package torririx.favoriteitems.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torririx.favoriteitems.util.TestWorld.MC;

import java.nio.file.Files;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.FavoriteItemsClient;
import torririx.favoriteitems.config.FavoriteItemsConfig;

class ToggleKeybindsTest {
    /**
     * A keyboard key bound only for the duration of the test.
     */
    private static final InputConstants.Key KEY = InputConstants.Type.KEYBOARD.getOrCreate(19);

    private static KeyMapping shears() {
        // Index 4 of the toggle mappings is the one that flips shearsProtect, as the assertions
        // below show.
        return ToggleKeybinds.keyMappings().get(4);
    }

    @AfterEach
    void leave() {
        // Unbinding after the test keeps this binding from reaching other tests through the shared
        // mappings.
        shears().setKey(InputConstants.UNKNOWN);
        TestWorld.leave();
    }

    @Test
    void aBoundKeyFlipsItsSettingAndSavesItButNotWhileSuspended() throws Exception {
        TestWorld.join();
        shears().setKey(KEY);
        // A click queues one press, which the mod's tick then consumes.
        KeyMapping.click(KEY);
        FavoriteItemsClient.onClientTick(MC);
        assertTrue(FavoriteItemsConfig.shearsProtect);
        assertEquals("message.favoriteitems.toggled", TestWorld.actionBar());
        assertTrue(Files.readString(FavoriteItems.CONFIG_DIR.resolve("settings.json")).contains("\"shearsProtect\": true"));
        // In creative the press is drained, so it does not fire once back in survival either.
        MC.player.getAbilities().instabuild = true;
        KeyMapping.click(KEY);
        FavoriteItemsClient.onClientTick(MC);
        MC.player.getAbilities().instabuild = false;
        FavoriteItemsClient.onClientTick(MC);
        assertTrue(FavoriteItemsConfig.shearsProtect);
        assertNull(TestWorld.actionBar());
        // No queued press is left, which is why the survival tick on the line above changed
        // nothing.
        assertFalse(shears().consumeClick());
    }
}
