/*
 * Tests ProtectEntryMatcher, which turns a list of text entries into one matcher for items, blocks
 * and entities. The entries seen here are plain ids, namespace wildcards such as minecraft:*, a
 * bare *, # tags, $ rules and @ groups. ProtectGroups loads the groups from JSON files in the
 * presets/groups folder under the config directory. normalize and validate judge a single entry on
 * its own. The group test writes t_ files, reloads the groups and removes the files again in a
 * finally block.
 */
package torririx.favoriteitems.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import torririx.favoriteitems.FavoriteItems;

class ProtectEntryMatcherTest {
    /**
     * Parses the entries anew for each check, so no assertion depends on an earlier one.
     */
    private static boolean matches(List<String> entries, ItemStack stack) {
        return ProtectEntryMatcher.parse(entries).matchesItem(stack);
    }

    @Test
    void eachEntryKindMatchesItsItems() {
        ItemStack diamond = new ItemStack(Items.DIAMOND);
        ItemStack stick = new ItemStack(Items.STICK);
        assertTrue(matches(List.of("minecraft:diamond"), diamond));
        assertFalse(matches(List.of("minecraft:diamond"), stick));
        assertTrue(matches(List.of("minecraft:*"), stick));
        assertFalse(matches(List.of("other:*"), stick));
        assertTrue(matches(List.of("*"), stick));
        // The entry is trimmed and lower-cased, so it still matches minecraft:stick; the empty
        // list below matches nothing.
        assertTrue(matches(List.of("  Minecraft:STICK "), stick));
        assertFalse(matches(List.of(), stick));
    }

    @Test
    void normalizeAndValidateRejectMalformedEntries() {
        // normalize returns the trimmed, lower-cased form, or null when it cannot read the entry:
        // a wildcard after two colons, text with spaces, or a $ rule that does not exist.
        assertEquals("#minecraft:logs", ProtectEntryMatcher.normalize("  #Minecraft:Logs "));
        assertEquals("minecraft:*", ProtectEntryMatcher.normalize("minecraft:*"));
        assertNull(ProtectEntryMatcher.normalize("a:b:*"));
        assertNull(ProtectEntryMatcher.normalize("not an id"));
        assertNull(ProtectEntryMatcher.normalize("$no_such_rule"));
        // validate gives an empty Optional for a good entry and for a blank one. Otherwise it
        // returns a translatable message whose key separates a malformed entry from an unknown
        // group.
        assertTrue(ProtectEntryMatcher.validate("minecraft:stone").isEmpty());
        assertTrue(ProtectEntryMatcher.validate("   ").isEmpty());
        assertEquals("config.favoriteitems.protect_entry_invalid", key(ProtectEntryMatcher.validate("bad id!").orElseThrow()));
        assertEquals("config.favoriteitems.protect_entry_unknown_group", key(ProtectEntryMatcher.validate("@no_such_group").orElseThrow()));
    }

    @Test
    void tagsRulesAndGroupsMatchAcrossSubjects() throws Exception {
        Path groups = FavoriteItems.CONFIG_DIR.resolve("presets").resolve("groups");
        Files.createDirectories(groups);
        // t_cut pairs an axe tag with an exclude for the iron axe, while t_a and t_b name each
        // other to form a cycle.
        Files.writeString(groups.resolve("t_cut.json"), "{\"version\": 3, \"entries\": [\"#minecraft:axes\", \"minecraft:shears\"],"
                + " \"exclude\": [\"minecraft:iron_axe\"]}");
        Files.writeString(groups.resolve("t_a.json"), "{\"version\": 3, \"entries\": [\"@t_b\"]}");
        Files.writeString(groups.resolve("t_b.json"), "{\"version\": 3, \"entries\": [\"@t_a\", \"minecraft:stick\"]}");
        // For i from 0 to 16, group t_di names t_d(i+1), and only t_d16 lists the stick. Reaching
        // it from t_d0 opens 17 groups (t_d0 to t_d16); from t_d1 it opens 16.
        for (int i = 0; i < 17; i++) {
            Files.writeString(groups.resolve("t_d" + i + ".json"), "{\"version\": 3, \"entries\": [\""
                    + (i < 16 ? "@t_d" + (i + 1) : "minecraft:stick") + "\"]}");
        }
        try {
            // The groups are loaded only after every file is written, so parse() can resolve the @
            // references.
            ProtectGroups.load();
            assertTrue(matches(List.of("#minecraft:axes"), new ItemStack(Items.IRON_AXE)));
            assertTrue(matches(List.of("$food"), new ItemStack(Items.BREAD)));
            assertFalse(matches(List.of("$food"), new ItemStack(Items.STONE)));
            // The exclude beats the axe tag for the iron axe, but a separate plain iron_axe entry
            // beside the group matches it again.
            assertTrue(matches(List.of("@t_cut"), new ItemStack(Items.SHEARS)));
            assertFalse(matches(List.of("@t_cut"), new ItemStack(Items.IRON_AXE)));
            assertTrue(matches(List.of("@t_cut", "minecraft:iron_axe"), new ItemStack(Items.IRON_AXE)));
            // A cycle is cut at the repeat; a chain deeper than 16 groups stops there.
            assertTrue(matches(List.of("@t_a"), new ItemStack(Items.STICK)));
            assertFalse(matches(List.of("@t_d0"), new ItemStack(Items.STICK)));
            assertTrue(matches(List.of("@t_d1"), new ItemStack(Items.STICK)));
            // One parsed list also serves blocks and entities: here a sign matches and a chest
            // does not, and $animals matches a cow but not a villager, each entity built with a
            // null level just to be matched.
            ProtectEntryMatcher blocks = ProtectEntryMatcher.parse(List.of("#minecraft:all_signs", "$gui_blocks"));
            assertTrue(blocks.matchesBlock(Blocks.OAK_SIGN.defaultBlockState()));
            assertFalse(blocks.matchesBlock(Blocks.CHEST.defaultBlockState()));
            assertTrue(ProtectEntryMatcher.parse(List.of("$animals")).matchesEntity(EntityType.COW.create(null)));
            assertFalse(ProtectEntryMatcher.parse(List.of("$animals")).matchesEntity(EntityType.VILLAGER.create(null)));
        } finally {
            // Only files starting with t_ are deleted, and the reload leaves later tests with the
            // groups as they were without them.
            try (var files = Files.list(groups)) {
                for (Path file : files.filter(f -> f.getFileName().toString().startsWith("t_")).toList()) Files.delete(file);
            }
            ProtectGroups.load();
        }
    }

    private static String key(net.minecraft.network.chat.Component component) {
        return ((net.minecraft.network.chat.contents.TranslatableContents) component.getContents()).getKey();
    }
}
