/*
 * Drives the config screen through ScreenDriver clicks, key codes and typing, then checks what was
 * drawn by its text, position and colour, or reads the saved values from FavoriteItemsConfig and
 * ProtectPresets after Save. Setup and cleanup come from FavoriteItemsConfigScreenTest, and most
 * tests start the screen with its open() helper. Controls are found by their labels, for example
 * onRow for a control on the same row as a label, and below for one under it.
 */
package torririx.favoriteitems.config.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torririx.favoriteitems.config.ui.FavoriteItemsConfigScreenTest.open;
import static torririx.favoriteitems.config.ui.FavoriteItemsConfigScreenTest.tabs;
import static torririx.favoriteitems.config.ui.ScreenDriver.MC;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.FavoriteStyle;
import torririx.favoriteitems.config.ProtectAction;
import torririx.favoriteitems.config.ProtectPresets;

/** The rules in the screen's own branches, each played from clicks and keys. */
class ConfigScreenRulesTest {
    /**
     * An instance of the other test class is kept only to run its freshConfig and close steps
     * around each test here.
     */
    private final FavoriteItemsConfigScreenTest setup = new FavoriteItemsConfigScreenTest();

    @BeforeEach
    void freshConfig() throws IOException {
        setup.freshConfig();
    }

    @AfterEach
    void close() throws IOException {
        setup.close();
    }

    @Test
    void routingPopupFocusAndModal() {
        ScreenDriver ui = open().click("On Interaction");
        assertNotNull(ui.find("Always"));
        // A click off the open list closes it and still reaches the control there.
        ui.click(ui.onRow("toggle_off", "Lobby Favorites"));
        assertNull(ui.find("Always"));
        assertNotNull(ui.onRow("toggle_on", "Lobby Favorites"));
        // A click off the focused field ends typing into it.
        ui.click("Search set").type("ab").click(200, 230).type("c");
        // The field still reads ab, so the c typed after the outside click went nowhere.
        assertNotNull(ui.typed("ab"));
        // The dialog takes every click and key; Escape closes only the dialog.
        ui.key(41).click("Styles");
        assertNotNull(ui.find("Unsaved Changes"));
        // The dialog swallowed the click on Styles, so Layers never appeared, and the second
        // key(41) leaves the config screen open.
        assertNull(ui.find("Layers"));
        ui.key(41);
        assertNull(ui.find("Unsaved Changes"));
        assertInstanceOf(FavoriteItemsConfigScreen.class, MC.gui.screen());
    }

    @Test
    void sliderMapsItsTrackAndTakesDragsUntilRelease() {
        ScreenDriver ui = open();
        tabs(ui);
        ui.click("HUD");
        // The track is every slider sprite drawn within 8 pixels of the label's y. Its left end is
        // the smallest x, and its right end is the largest x plus width.
        int y = ui.all("Accent Strength").get(0).y();
        List<Drawn> track = ui.all("widget/slider.png").stream().filter(d -> Math.abs(d.y() - y) <= 8).toList();
        int left = track.stream().mapToInt(Drawn::x).min().orElseThrow();
        int right = track.stream().mapToInt(d -> d.x() + d.width()).max().orElseThrow();
        // Pressing one pixel inside the right end gives 100% and dragging to the middle gives 50%.
        // After release, a drag to the left end changes nothing. A click 4 pixels inside the left
        // end then saves a strength of 0.
        ui.press(right - 1, y);
        assertNotNull(ui.find("100%"));
        ui.drag((left + right) / 2.0, y);
        assertNotNull(ui.find("50%"));
        ui.release((left + right) / 2.0, y).drag(left, y);
        assertNotNull(ui.find("50%"));
        ui.press(left + 4, y).release(left + 4, y).click("Save");
        assertEquals(0, FavoriteItemsConfig.buttonAccentStrength);
    }

    @Test
    void textFieldKeysAndCharacterLimits() {
        ScreenDriver ui = open().click("Search set").type("ab\uD83D\uDE00").key(42);
        assertNotNull(ui.typed("ab"));
        ui.key(41);
        assertNotNull(ui.find("Search set"));
        // After key(42), typing 12a34 into the Place Block count saves 123: the letter is refused
        // and a fourth digit does not fit the 1 to 999 range.
        ui.click("Protection").click(ui.onRow("1", "Place Block")).key(42).type("12a34");
        ui.click("Save");
        assertEquals(123, ProtectPresets.active().rule(ProtectAction.PLACE_BLOCK).keep());
    }

    @Test
    void presetNamesAreCheckedForLengthAndCaseBlindDuplicates() {
        // 33 characters is one over the 32 limit, so the warning appears and Create shows
        // 0xFFA0A0A0. It keeps that colour after key 42 is pressed 33 times.
        ScreenDriver ui = open().click("Protection").click("New").type("x".repeat(33));
        ui.seek("The name can be at most 32 characters");
        assertEquals(0xFFA0A0A0, ui.seek("Create").color());
        for (int i = 0; i < 33; i++) ui.key(42);
        assertEquals(0xFFA0A0A0, ui.seek("Create").color());
        // Renaming Mine to MINE passes because it is the same preset, but a new preset named mine
        // is refused as a duplicate and the list shows MINE.
        ui.type("Mine").click("Create").click("Rename");
        for (int i = 0; i < 4; i++) ui.key(42);
        ui.type("MINE").click(ui.below("Rename", "Rename Mine"));
        ui.click("New").type("mine");
        ui.seek("A preset with this name already exists.");
        assertNotNull(ui.seek("MINE"));
    }

    @Test
    void keepCountsOutside1To999BlockSaveUnlessTheWholeStackIsKept() {
        ScreenDriver ui = open().click("Protection");
        // A count of 0 is outside 1 to 999, so Save keeps the screen open. Once Whole Stack is
        // chosen, Save closes it and stores a whole rule.
        ui.click(ui.onRow("1", "Place Block")).key(42).type("0");
        ui.click("Save");
        assertInstanceOf(FavoriteItemsConfigScreen.class, MC.gui.screen());
        ui.click(ui.onRow("widget/button", "Whole Stack")).click("Save");
        assertNull(MC.gui.screen());
        assertTrue(ProtectPresets.active().rule(ProtectAction.PLACE_BLOCK).whole());
    }

    @Test
    void entriesShowTheirKindOrTheirError() {
        // The rule gets a tag, a mod wildcard and a missing group before opening, so the list
        // shows two kinds, one error and a count of 3 entries, 1 invalid.
        ProtectPresets.active().rule(ProtectAction.PLACE_BLOCK).setLists(List.of("#minecraft:logs", "mymod:*", "@gone"), List.of());
        ScreenDriver ui = open().click("Protection");
        ui.click(ui.onRow("icon/lists", "Place Block"));
        assertTrue(ui.text().contains("3 entries, 1 invalid\nTag\n#minecraft:logs\nMod\nmymod:*\nError\n@gone\nNo such group:\n@gone\n"));
        assertEquals(0xFF55FFFF, ui.find("Tag").color());
        // MyMod:* is reported as a duplicate of mymod:* because entries are compared after
        // normalising, and the first Add takes the colour 0xFFA0A0A0.
        ui.click(ui.onRow("text_field", ui.all("Add").get(0))).type("MyMod:*");
        ui.seek("Already in the list");
        assertEquals(0xFFA0A0A0, ui.all("Add").get(0).color());
    }

    @Test
    void suggestionsPutStartMatchesFirstAndKeepToATypedMarker() {
        ScreenDriver ui = open().click("Protection");
        ui.click(ui.onRow("icon/lists", "Place Block")).click(ui.onRow("text_field", ui.all("Add").get(0))).type("sho");
        String text = ui.text();
        // Typing sho puts #minecraft:shovels, which starts with the text after its namespace,
        // before the iron_sh items. After three presses of key 42, typing #sho keeps only #
        // entries.
        assertTrue(text.indexOf("#minecraft:shovels") < text.indexOf("minecraft:iron_sh"), text);
        ui.key(42).key(42).key(42).type("#sho");
        assertTrue(ui.text().contains("#minecraft:shovels") && !ui.text().contains("minecraft:iron_sh"));
    }

    @Test
    void aLayerDroppedBesideItselfStaysAndAboveAnotherMovesOver() {
        ScreenDriver ui = open().click("Styles");
        Drawn color = ui.find("Color Layer");
        Drawn grip = ui.onRow("icon/drag_handle", "Detail Layer");
        // The Detail Layer grip is pressed at its offset (6, 6). Dropping it 44 pixels below Color
        // Layer's y minus 7 lands beside its own place, so nothing changes and no unsaved note
        // appears. Dropping at Color Layer's y minus 7 moves it over, and Save stores STAR's
        // staticAboveDyeable as true.
        ui.press(grip.x() + 6, grip.y() + 6).drag(grip.x(), color.y() - 7 + 44).release(grip.x(), 0);
        assertFalse(ui.text().contains("unsaved"));
        ui.press(grip.x() + 6, grip.y() + 6).drag(grip.x(), color.y() - 7).release(grip.x(), 0).click("Save");
        assertTrue(FavoriteItemsConfig.styles.get(FavoriteStyle.STAR).staticAboveDyeable);
    }

    @Test
    void hexFieldsTakeOnlyWholeColours() {
        ScreenDriver ui = open();
        tabs(ui);
        ui.click("HUD").click(ui.all("#80C71F").get(0));
        for (int i = 0; i < 7; i++) ui.key(42);
        // The g is refused, so the field holds the five digits 12ab5 and shows 0xFFFF5555. Adding
        // F completes six digits, and Save stores 0x12AB5F.
        ui.type("12ab5g");
        assertEquals(0xFFFF5555, ui.typed("12ab5").color());
        ui.type("F").click("Save");
        assertEquals(0x12AB5F, FavoriteItemsConfig.buttonAccent);
    }
}
