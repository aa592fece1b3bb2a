/*
 * Tests presets and groups on disk: old files are converted, broken ones are kept aside, screen
 * edits are committed, group files are upgraded, and a ProtectRule handles its counts and lists.
 * Presets are JSON files in the presets folder under FavoriteItems.CONFIG_DIR, and groups sit in
 * its groups subfolder. load() reads them, and active() returns the preset chosen by
 * FavoriteItemsConfig.protectPreset. After each test the files in MINE are deleted, the default
 * preset is selected again and the presets reload, so the next test starts from the defaults.
 */
package torririx.favoriteitems.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonParser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.FavoriteItems;

class ProtectPresetsTest {
    private static final Path PRESETS = FavoriteItems.CONFIG_DIR.resolve("presets");
    private static final Path GROUPS = PRESETS.resolve("groups");
    /**
     * Every file a test can leave, including the .bak and .broken copies that load writes, has to
     * be listed here, or it carries into later tests.
     */
    private static final List<String> MINE = List.of("old.json", "old.json.v2.bak", "bad.json", "bad.json.broken", "mine.json",
            "groups/edible.json", "groups/dyes.json");

    @AfterEach
    void cleanUp() throws Exception {
        for (String file : MINE) Files.deleteIfExists(PRESETS.resolve(file));
        FavoriteItemsConfig.protectPreset = ProtectPresets.DEFAULT_NAME;
        ProtectPresets.load();
    }

    @Test
    void oldAndBrokenFilesAreConvertedOrResetAndKept() throws Exception {
        Files.createDirectories(PRESETS);
        String old = "{\"version\": 2, \"name\": \"Old\", \"actions\": {\"eat\": {\"level\": \"last_item\","
                + " \"include\": [\"minecraft:bread\"]}, \"throw\": {\"level\": \"full\"}, \"fly\": {\"level\": \"full\"}}}";
        Files.writeString(PRESETS.resolve("old.json"), old);
        Files.writeString(PRESETS.resolve("bad.json"), "{oops");
        // The stored name has spaces around the id old, yet the preset from old.json becomes
        // active.
        FavoriteItemsConfig.protectPreset = "  old ";
        ProtectPresets.load();
        ProtectPreset active = ProtectPresets.active();
        assertEquals("Old", active.name());
        // last_item turns into a rule covering a keep count of 1 but not 2, while full covers a
        // whole stack of 64.
        assertTrue(active.rule(ProtectAction.EAT).covers(1) && !active.rule(ProtectAction.EAT).covers(2));
        assertEquals(List.of("minecraft:bread"), active.rule(ProtectAction.EAT).include());
        assertTrue(active.rule(ProtectAction.THROW).covers(64));
        // The original text is kept as old.json.v2.bak and old.json is rewritten as version 3.
        // bad.json is kept as bad.json.broken and still listed as a preset whose name is its id.
        assertEquals(old, Files.readString(PRESETS.resolve("old.json.v2.bak")));
        assertEquals(3, JsonParser.parseString(Files.readString(PRESETS.resolve("old.json"))).getAsJsonObject().get("version").getAsInt());
        assertEquals("{oops", Files.readString(PRESETS.resolve("bad.json.broken")));
        assertTrue(ProtectPresets.all().stream().anyMatch(p -> p.id().equals("bad") && p.name().equals("bad")));
    }

    @Test
    void commitDeletesDroppedPresetsSavesNewOnesAndSelectsByName() throws Exception {
        ProtectPresets.load();
        // This call leaves old.json on disk, giving the commit below a saved preset to remove.
        ProtectPresets.applyScreenChanges("Full Protect", "old", null, false);
        assertTrue(Files.exists(PRESETS.resolve("old.json")));
        // commit receives the complete list the presets should become: old is missing from it, so
        // its file is deleted, and a copy of the soft defaults with id mine is added.
        List<ProtectPreset> result = new ArrayList<>(ProtectPresets.all().stream().filter(p -> !p.id().equals("old")).toList());
        result.add(ProtectPresets.defaultsFor(ProtectPresets.SOFT_ID).copy("", "mine", false));
        // The selection MINE picks the preset with id mine, so case is not significant.
        ProtectPresets.commit(result, "MINE");
        assertFalse(Files.exists(PRESETS.resolve("old.json")));
        assertEquals("mine", ProtectPresets.active().id());
        assertTrue(ProtectPresets.active().rule(ProtectAction.FEED_ANIMAL).whole());
        // Unknown names fall back to Build Protect.
        ProtectPresets.commit(new ArrayList<>(ProtectPresets.all()), "nothing");
        assertEquals(ProtectPresets.DEFAULT_NAME, ProtectPresets.active().name());
    }

    @Test
    void untouchedOldGroupsAreUpdatedAndEditedOnesOnlyGainTheMacro() throws Exception {
        Files.createDirectories(GROUPS);
        // The vanilla food list is written in reverse order, yet the group still counts as
        // unedited and is replaced by just $food, so the check ignores order.
        List<String> foods = new ArrayList<>(ProtectVanilla.FOODS);
        java.util.Collections.reverse(foods);
        Files.writeString(GROUPS.resolve("edible.json"), "{\"version\": 2, \"entries\": " + new com.google.gson.Gson().toJson(foods) + "}");
        // This edited group keeps its own entry and exclude, gains $dyes in front of them, and is
        // saved again as version 3.
        Files.writeString(GROUPS.resolve("dyes.json"), "{\"version\": 2, \"entries\": [\"minecraft:red_dye\"], \"exclude\": [\"minecraft:blue_dye\"]}");
        ProtectGroups.load();
        assertEquals(List.of("$food"), ProtectGroups.entries("edible"));
        assertEquals(List.of("$dyes", "minecraft:red_dye"), ProtectGroups.entries("dyes"));
        assertEquals(List.of("minecraft:blue_dye"), ProtectGroups.exclude("dyes"));
        assertTrue(Files.readString(GROUPS.resolve("dyes.json")).contains("\"version\": 3"));
    }

    @Test
    void ruleKeepsItsCountExcludesWinAndMatchersFollowTheGroups() throws Exception {
        ProtectRule rule = new ProtectRule(ProtectAction.EAT);
        // A new rule covers nothing. keepAt(0) stores a keep of 1, and keepAt(5000) is capped, so
        // it covers 999 but not 1000.
        assertFalse(rule.covers(1));
        rule.keepAt(0);
        assertEquals(1, rule.keep());
        rule.keepAt(5000);
        assertTrue(rule.covers(999) && !rule.covers(1000));
        ProtectRule whole = rule.copy();
        whole.keepWhole();
        // strength ranks a whole-stack rule above a counted rule, and a counted rule above an
        // unset one.
        assertTrue(whole.strength() > rule.strength() && rule.strength() > new ProtectRule(ProtectAction.EAT).strength());
        var bread = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.BREAD);
        // setLists lower-cases the tag and drops the malformed entry. Bread stays unmatched though
        // @edible covers it, because the exclude wins, while apple from @edible matches.
        rule.setLists(List.of("@edible", "#MINECRAFT:arrows", "bad entry"), List.of("minecraft:bread"));
        assertEquals(List.of("@edible", "#minecraft:arrows"), rule.include());
        assertFalse(rule.matchesItem(bread));
        assertTrue(rule.matchesItem(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.APPLE)));
        // The group changes on disk: the cached matcher follows at the next load.
        Files.createDirectories(GROUPS);
        // The rule is not given its lists again; the reload alone switches apple off and stick on.
        Files.writeString(GROUPS.resolve("edible.json"), "{\"version\": 3, \"entries\": [\"minecraft:stick\"]}");
        ProtectGroups.load();
        assertFalse(rule.matchesItem(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.APPLE)));
        assertTrue(rule.matchesItem(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.STICK)));
    }
}
