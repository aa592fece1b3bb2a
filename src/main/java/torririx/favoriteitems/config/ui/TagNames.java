/*
 * Builds the sorted list of tag ids offered when picking a tag entry for an item, block or entity
 * subject. It merges two sources into one TreeSet, which drops duplicates and keeps the names in
 * string order: the tag keys the live registry reports, and the tag JSON files found in the
 * vanilla pack's server data. Every name is written as "#namespace:path". Either source may fail
 * with a runtime exception and is then skipped, so the result may be partial or empty.
 */
package torririx.favoriteitems.config.ui;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

import torririx.favoriteitems.config.ProtectSubject;

/**
 * Tag-id pickers for tag entries.
 *
 * <p>Collects the tags bound in the registry ({@code Registry.listTagIds}) and the tag files
 * shipped in the vanilla pack's data ({@code tags/{kind}/*.json}).
 */
final class TagNames {
    private static final String JSON = ".json";

    private TagNames() {
    }

    static List<String> of(ProtectSubject subject) {
        TreeSet<String> names = new TreeSet<>();
        switch (subject) {
            case ITEM -> {
                registryTags(BuiltInRegistries.ITEM, names);
                packTags("item", names);
            }
            case BLOCK -> {
                registryTags(BuiltInRegistries.BLOCK, names);
                packTags("block", names);
            }
            case ENTITY -> {
                registryTags(BuiltInRegistries.ENTITY_TYPE, names);
                packTags("entity_type", names);
            }
        }
        // Returned as an unmodifiable copy, so callers can't change the set's contents.
        return List.copyOf(names);
    }

    private static void registryTags(Registry<?> registry, Set<String> names) {
        try {
            registry.listTagIds().forEach(tag -> names.add("#" + tag.location()));
        } catch (RuntimeException e) {
            // Registry tags unavailable — ignore.
        }
    }

    private static void packTags(String kind, Set<String> names) {
        String directory = "tags/" + kind;
        try {
            PackResources pack = Minecraft.getInstance().getVanillaPackResources().fullResources();
            pack.listResources(PackType.SERVER_DATA, "minecraft", directory, (id, resource) -> {
                String path = id.getPath();
                // Keeps only JSON files with a non-empty name after the kind directory; for
                // "tags/item/logs.json" (19 chars, more than 9 + 1 + 5) the substring from 10 to
                // 14 gives "#minecraft:logs", and nested paths keep their slashes.
                if (path.endsWith(JSON) && path.length() > directory.length() + 1 + JSON.length()) {
                    names.add("#" + id.getNamespace() + ":"
                            + path.substring(directory.length() + 1, path.length() - JSON.length()));
                }
            });
        } catch (RuntimeException e) {
            // Fall back to registry tags only.
        }
    }
}
