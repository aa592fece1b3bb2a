/*
 * Drives the settings screen end to end. Each test opens it, then clicks and types at the
 * positions a recorded draw gives through ScreenDriver, and finally checks the static
 * FavoriteItemsConfig fields, the ProtectPresets state and the settings.json file. The statics,
 * the config directory and Fabric's loaded-mod set are shared by all tests, so freshConfig and
 * close call reset around each test. reset deletes the config files, restores default values and
 * empties the mod set; the ids that were loaded before the test are saved and put back afterwards.
 * The screen is opened through the command, the settings key, Mod Menu or open(), which passes no
 * parent, so Save and Discard leave no screen open.
 */
package torririx.favoriteitems.config.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torririx.favoriteitems.config.ui.ScreenDriver.MC;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.GuiGraphicsExtractor.Kind;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.FavoriteItemsClient;
import torririx.favoriteitems.config.DropFavoriteMode;
import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.FavoriteStyle;
import torririx.favoriteitems.config.ProtectAction;
import torririx.favoriteitems.config.ProtectPreset;
import torririx.favoriteitems.config.ProtectPresets;
import torririx.favoriteitems.config.StyleSettings;
import torririx.favoriteitems.config.UiTheme;
import torririx.favoriteitems.fabric.ModMenuIntegration;

/** The settings screen's jobs, played through clicks and keys at the spots the recorded draw shows. */
class FavoriteItemsConfigScreenTest {
    /**
     * The file a Save writes; reset deletes it, so a test can use its absence to prove that
     * nothing was written.
     */
    static final Path SETTINGS = FavoriteItems.CONFIG_DIR.resolve("settings.json");
    /**
     * A plain screen that is not the settings screen, so a test can tell whether the settings
     * screen replaced it or returned to it.
     */
    static final Screen OTHER = new Screen(Component.literal("Other")) { };

    /**
     * Holds the mod ids that were loaded before a test, because reset empties
     * FabricLoader.LOADED_MOD_IDS and close must put them back.
     */
    static final Set<String> LOADED = new HashSet<>();

    /** No screen, no settings files, default values, and no other mod loaded. */
    @BeforeEach
    void freshConfig() throws IOException {
        // The ids are copied before reset clears the set; the other order would lose them for the
        // tests that follow.
        LOADED.addAll(FabricLoader.LOADED_MOD_IDS);
        reset();
    }

    /** Leaves the defaults behind for the tests that come next. */
    @AfterEach
    void close() throws IOException {
        reset();
        // reset runs first, then the saved ids are added back, and LOADED is cleared so the next
        // test saves its own copy.
        FabricLoader.LOADED_MOD_IDS.addAll(LOADED);
        LOADED.clear();
    }

    private static void reset() throws IOException {
        // The screen is closed first, so the deletion and the new defaults below do not happen
        // while a settings screen is still open.
        MC.gui.setScreen(null);
        if (Files.exists(FavoriteItems.CONFIG_DIR)) {
            try (Stream<Path> files = Files.walk(FavoriteItems.CONFIG_DIR)) {
                // The walk lists a directory before its contents; reverse order deletes the
                // children before their directories, which Files.delete needs because it fails on
                // a directory that is not empty.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
            }
        }
        FavoriteItemsConfig.dropFavorites = DropFavoriteMode.BLOCK;
        FavoriteItemsConfig.lobbyFavorites = false;
        FavoriteItemsConfig.shearsProtect = false;
        FavoriteItemsConfig.uiTheme = UiTheme.DEFAULT;
        FavoriteItemsConfig.buttonAccent = FavoriteItemsConfig.DEFAULT_ACCENT;
        FavoriteItemsConfig.buttonAccentStrength = UiTheme.DEFAULT.defaultButtonAccentStrength();
        FavoriteItemsConfig.activeStyle = FavoriteStyle.STAR;
        FavoriteItemsConfig.styles.replaceAll((style, settings) -> StyleSettings.defaultFor(style));
        FavoriteItemsConfig.protectPreset = ProtectPresets.DEFAULT_NAME;
        // Runs after the files are gone and the preset name has been reset, so presets saved by an
        // earlier test are not read back.
        ProtectPresets.load();
        // With no mod id loaded, the Integrations tab stays hidden unless a test adds a sorting
        // mod.
        FabricLoader.LOADED_MOD_IDS.clear();
    }

    static ScreenDriver open() {
        // A null parent means that leaving the screen sets no screen, which the tests check with
        // assertNull.
        MC.gui.setScreen(new FavoriteItemsConfigScreen(null));
        return new ScreenDriver();
    }

    @Test
    void commandOpensOnTheNextTickOverAScreenTheKeyOnlyOverNone() throws Exception {
        CommandDispatcher<Object> dispatcher = new CommandDispatcher<>();
        dispatcher.register(FavoriteItemsClient.settingsCommand());
        MC.gui.setScreen(OTHER);
        // The command only queues the opening; the screen that was shown stays until the next
        // client tick replaces it.
        dispatcher.execute("favoriteitems config", new Object());
        assertSame(OTHER, MC.gui.screen());
        FavoriteItemsClient.onClientTick(MC);
        assertInstanceOf(FavoriteItemsConfigScreen.class, MC.gui.screen());

        InputConstants.Key o = InputConstants.Type.KEYBOARD.getOrCreate(18);
        // The settings key is bound to a keyboard key here and unbound again at the end, so other
        // tests do not see the binding.
        FavoriteItemsClient.OPEN_SETTINGS_KEY.setKey(o);
        MC.gui.setScreen(OTHER);
        KeyMapping.click(o);
        FavoriteItemsClient.onClientTick(MC);
        // A key press while another screen is shown does not open the settings screen; the same
        // press with no screen open does.
        assertSame(OTHER, MC.gui.screen());
        MC.gui.setScreen(null);
        KeyMapping.click(o);
        FavoriteItemsClient.onClientTick(MC);
        assertInstanceOf(FavoriteItemsConfigScreen.class, MC.gui.screen());
        FavoriteItemsClient.OPEN_SETTINGS_KEY.setKey(InputConstants.UNKNOWN);
    }

    @Test
    void modMenuOpensItOverItsParentAndExitGoesBack() {
        MC.gui.setScreen(OTHER);
        // The Mod Menu factory is given the current screen as its parent, so Exit returns to OTHER
        // instead of closing.
        MC.gui.setScreen(new ModMenuIntegration().getModConfigScreenFactory().create(MC.gui.screen()));
        new ScreenDriver().click("Exit");
        assertSame(OTHER, MC.gui.screen());
    }

    @Test
    void savedSettingIsWrittenAndUsedAtOnceWithItsDotAndReset() throws IOException {
        ScreenDriver ui = open();
        // The changed dot only appears on a row whose value differs from the stored one; the
        // unsaved counter counts these rows.
        assertNull(ui.onRow("icon/changed", "Drop Favorites"));
        ui.click("Block").click("Allow Stackable");
        assertNotNull(ui.onRow("icon/changed", "Drop Favorites"));
        assertTrue(ui.text().contains("1 unsaved"));
        ui.click(ui.onRow("icon/reset", "Drop Favorites"));
        // "Block\n" matches a text line that is exactly "Block", so this shows that the reset icon
        // put the drop mode back.
        assertTrue(ui.text().contains("Block\n"));
        assertNull(ui.onRow("icon/changed", "Drop Favorites"));
        ui.click("Block").click("Allow Stackable").click("Save");
        assertNull(MC.gui.screen());
        assertEquals(DropFavoriteMode.ALLOW_STACKABLE, FavoriteItemsConfig.dropFavorites);
        // Save applies the value to the static field and writes it to settings.json in the same
        // step.
        assertTrue(Files.readString(SETTINGS).contains("\"dropFavorites\": \"ALLOW_STACKABLE\""));
    }

    @Test
    void exitWithChangesAsksAndDiscardWritesNothing() {
        ScreenDriver ui = open();
        ui.click(ui.onRow("toggle_off", "Lobby Favorites"));
        ui.click("Exit");
        // Exit with an unsaved change shows a prompt instead of leaving; Back closes the prompt
        // and keeps the screen.
        assertTrue(ui.text().contains("Unsaved Changes"));
        ui.click("Back");
        assertFalse(ui.text().contains("Unsaved Changes"));
        ui.key(41).click("Discard");
        assertNull(MC.gui.screen());
        assertFalse(FavoriteItemsConfig.lobbyFavorites);
        // Discard leaves the static value as it was and creates no settings file.
        assertFalse(Files.exists(SETTINGS));
    }

    @Test
    void searchJumpsToTheSettingOnItsTab() {
        ScreenDriver ui = open();
        ui.click("Search set").type("shears");
        // A search hit is drawn as the setting's name followed by the tab that holds it.
        assertTrue(ui.text().contains("Shears Protection  \u00B7  Tools"));
        ui.key(40);
        // After the key press the Tools tab's "Tool Interactions" heading is drawn, so the screen
        // moved to that setting's tab.
        assertNotNull(ui.find("Tool Interactions"));
        ui.click(ui.onRow("toggle_off", "Shears Protection")).click("Save");
        assertTrue(FavoriteItemsConfig.shearsProtect);
    }

    @Test
    void integrationsTabShowsOnlyWithASortingMod() {
        assertFalse(tabs(open()).contains("Integrations"));
        // The "clientsort" id counts as a sorting mod: with it loaded, the tab appears and names
        // the detected mod.
        FabricLoader.LOADED_MOD_IDS.add("clientsort");
        ScreenDriver ui = open();
        assertTrue(tabs(ui).contains("Integrations"));
        ui.click("Integrations");
        assertNotNull(ui.find("Move Same Favorites"));
        assertTrue(ui.text().contains("Detected: Client Sort"));
    }

    /** The tab labels met while stepping the tab bar to its right end. */
    static String tabs(ScreenDriver ui) {
        StringBuilder seen = new StringBuilder(ui.text());
        // Keeps stepping while the right arrow is drawn in opaque white; the text of each step is
        // added, so labels of tabs beyond the first view are included.
        while (ui.find(d -> d.what().contains("tabs_right") && d.color() == 0xFFFFFFFF) != null) {
            ui.click(ui.find("tabs_right"));
            seen.append(ui.text());
        }
        return seen.toString();
    }

    @Test
    void themeTabSwitchesTheScreensLookBeforeSave() {
        ScreenDriver ui = open();
        // Steps the tab bar right until the HUD tab is drawn, so it can be clicked.
        tabs(ui);
        ui.click("HUD");
        assertNotNull(ui.find("Selected"), "the preview's pressed sample button, ui.sample.selected");
        ui.click("Default").click("OreUI");
        // The OreUI pick changes the screen's own textures right away; the config field only
        // changes once Save is clicked.
        assertNotNull(ui.find("/oreui/"));
        ui.click("Save");
        assertEquals(UiTheme.OREUI, FavoriteItemsConfig.uiTheme);
    }

    @Test
    void stylesLayersColourAndResetAreKeptUntilSave() {
        ScreenDriver ui = open().click("Styles");
        // Enables the colour layer, then opens its colour picker with the button on the same row.
        ui.click(ui.onRow("toggle_off", "Color Layer")).click(ui.onRow("widget/button", "Color Layer"));
        // seek scrolls until a swatch is filled with that exact colour; clicking it makes its hex
        // label the text that is clicked next.
        ui.click(ui.seek(d -> d.kind() == Kind.FILL && d.color() == 0xFFB02E26));
        ui.click("#B02E26");
        for (int i = 0; i < 7; i++) ui.key(42);
        ui.type("#123456");
        // A texture tinted 0x123456 must be drawn, which shows the typed hex reached the preview.
        ui.seek(d -> d.kind() == Kind.TEXTURE && (d.color() & 0xFFFFFF) == 0x123456);
        ui.scroll(20);
        Drawn grip = ui.onRow("icon/drag_handle", "Item");
        // Drags the Item row's handle to seven pixels above the Color Layer label and releases it
        // there, which puts the item row above the layer row.
        ui.press(grip.x() + 6, grip.y() + 6).drag(grip.x() + 6, ui.find("Color Layer").y() - 7).release(grip.x() + 6, 0);
        assertTrue(ui.find("Item").y() < ui.find("Color Layer").y());
        // The picked colour is still only on the screen; the config keeps the default until Save.
        assertEquals(0x9AD1FF, FavoriteItemsConfig.styles.get(FavoriteStyle.STAR).dyeableColor);
        ui.click("Save");
        StyleSettings saved = FavoriteItemsConfig.styles.get(FavoriteStyle.STAR);
        assertEquals(0x123456, saved.dyeableColor);
        assertTrue(saved.dyeableEnabled && !saved.dyeableAboveItem && !saved.staticAboveItem);

        // Reset Style takes effect only after the second click on "Are you sure?"; Save then
        // stores the default STAR settings.
        ui = open().click("Styles").click("Reset Style").click("Are you sure?").click("Save");
        assertTrue(FavoriteItemsConfig.styles.get(FavoriteStyle.STAR).sameAs(StyleSettings.defaultFor(FavoriteStyle.STAR)));
    }

    @Test
    void presetsAreMadeRenamedCopiedAndDeletedWithCheckedNames() throws IOException {
        ScreenDriver ui = open().click("Protection").click("New").type("build PROTECT");
        // The name typed differs only in case from the built-in "Build Protect" and is still
        // refused, and Create is drawn grey while the name is taken.
        ui.seek("A preset with this name already exists.");
        assertEquals(0xFFA0A0A0, ui.seek("Create").color());
        for (int i = 0; i < 13; i++) ui.key(42);
        // The typed "s" is added to the current name to give "Mines"; the confirm button is the
        // first "Rename" drawn below the dialog's title.
        ui.type("Mine").click("Create").click("Rename").type("s").click(ui.below("Rename", "Rename Mine"));
        assertNotNull(ui.seek("Mines"));
        ui.click("Duplicate").click("Create");
        assertNotNull(ui.find("Mines Copy"));
        // The copy is deleted after confirmation, then "Build Protect" and "Mines" are selected in
        // turn so that "Mines" is active when saving.
        ui.click("Delete").click("Are you sure?").click("Build Protect").click("Mines").click("Save");
        // The presets are committed first, so settings.json names the new preset.
        assertEquals("Mines", ProtectPresets.active().name());
        assertTrue(Files.readString(SETTINGS).contains("\"protectPreset\": \"Mines\""));
        // The built-in presets come first, "Mines" follows, and the deleted copy is not listed.
        assertEquals(List.of("Build Protect", "Soft Protect", "Full Protect", "Custom", "Mines"),
                ProtectPresets.all().stream().map(ProtectPreset::name).toList());
    }

    @Test
    void actionsKeepCountsAndRestoreOnABuiltInPreset() {
        ScreenDriver ui = open().click("Protection");
        // The field showing 1 on the Place Block row is the keep count, which is changed to 12.
        ui.click(ui.onRow("1", "Place Block")).key(42).type("12");
        // Changing a rule on a built-in preset marks it "(modified)" while the preset keeps its
        // name.
        assertTrue(ui.text().contains("(modified)"));
        ui.click("Add Action").click("Bone Meal");
        // The button on the added Bone Meal row switches it to whole stacks, which later shows as
        // whole() on the saved rule.
        ui.click(ui.onRow("widget/button", "Whole Stack"));
        ui.click("Save");
        ProtectPreset saved = ProtectPresets.active();
        assertEquals(12, saved.rule(ProtectAction.PLACE_BLOCK).keep());
        assertTrue(saved.rule(ProtectAction.BONE_MEAL).added() && saved.rule(ProtectAction.BONE_MEAL).whole());

        ui = open().click("Protection");
        ui.click(ui.onRow("icon/remove", "Bone Meal"));
        assertNull(ui.find("Bone Meal"));
        // Restore Defaults needs confirmation and brings back the Build preset's own rules,
        // removing the "(modified)" mark.
        ui.click("Restore Defaults").click("Are you sure?");
        assertFalse(ui.text().contains("(modified)"));
        ui.click("Save");
        assertTrue(ProtectPresets.active().sameRules(ProtectPresets.defaultsFor(ProtectPresets.BUILD_ID)));
    }

    @Test
    void listEditorAddsBySuggestionAndGroupAndRemoves() {
        ScreenDriver ui = open().click("Protection");
        // Opens the Place Block list editor and clicks the text field on the row of the first
        // "Add" label.
        ui.click(ui.onRow("icon/lists", "Place Block")).click(ui.onRow("text_field", ui.all("Add").get(0))).type("dia");
        // Typing "dia" lists matching item ids, and a longer id is cut short with "...".
        assertTrue(ui.text().contains("minecraft:diamond\nminecraft:diamond...\n"));
        ui.click("minecraft:diamond").click("Add Group").click("@edible");
        assertNotNull(ui.onRow("Group", "@edible"));
        ui.click(ui.onRow("icon/remove", "minecraft:diamond")).click("Back").click("Save");
        // The default "@placeables" entry stays first, the added group follows, and the removed
        // diamond is not saved.
        assertEquals(List.of("@placeables", "@edible"), ProtectPresets.active().rule(ProtectAction.PLACE_BLOCK).include());
    }
}
