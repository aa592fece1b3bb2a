package torririx.favoriteitems.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ProtectEntryMatcherTest {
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
        assertTrue(matches(List.of("  Minecraft:STICK "), stick));
        assertFalse(matches(List.of(), stick));
    }

    @Test
    void normalizeAndValidateRejectMalformedEntries() {
        assertEquals("#minecraft:logs", ProtectEntryMatcher.normalize("  #Minecraft:Logs "));
        assertEquals("minecraft:*", ProtectEntryMatcher.normalize("minecraft:*"));
        assertNull(ProtectEntryMatcher.normalize("a:b:*"));
        assertNull(ProtectEntryMatcher.normalize("not an id"));
        assertNull(ProtectEntryMatcher.normalize("$no_such_rule"));
        assertTrue(ProtectEntryMatcher.validate("minecraft:stone").isEmpty());
        assertTrue(ProtectEntryMatcher.validate("   ").isEmpty());
        assertEquals("config.favoriteitems.protect_entry_invalid", key(ProtectEntryMatcher.validate("bad id!").orElseThrow()));
        assertEquals("config.favoriteitems.protect_entry_unknown_group", key(ProtectEntryMatcher.validate("@no_such_group").orElseThrow()));
    }

    private static String key(net.minecraft.network.chat.Component component) {
        return ((net.minecraft.network.chat.contents.TranslatableContents) component.getContents()).getKey();
    }
}
