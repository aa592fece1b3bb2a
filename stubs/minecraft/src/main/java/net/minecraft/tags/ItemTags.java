// Stand-in for Minecraft: ItemTags, written from the callers in favoriteitems.
package net.minecraft.tags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/** Item tags; each is bound in BuiltInRegistries.ITEM to the vanilla members (by id). */
public final class ItemTags {
    private static final String[] TIERS = {"wooden", "stone", "copper", "iron", "golden", "diamond", "netherite"};

    public static final TagKey<Item> AXES = bind("axes", tiered("axe"));
    public static final TagKey<Item> SHOVELS = bind("shovels", tiered("shovel"));
    public static final TagKey<Item> HOES = bind("hoes", tiered("hoe"));
    public static final TagKey<Item> DOUSES_CAMPFIRES = bind("douses_campfires", tiered("shovel"));
    public static final TagKey<Item> WOLF_FOOD = bind("wolf_food", List.of("beef", "cooked_beef", "chicken",
            "cooked_chicken", "porkchop", "cooked_porkchop", "mutton", "cooked_mutton", "rabbit", "cooked_rabbit",
            "rotten_flesh", "cod", "cooked_cod", "salmon", "cooked_salmon", "tropical_fish", "pufferfish",
            "rabbit_stew"));
    public static final TagKey<Item> ARMADILLO_FOOD = bind("armadillo_food", List.of("spider_eye"));
    public static final TagKey<Item> ARROWS = bind("arrows", List.of("arrow", "spectral_arrow", "tipped_arrow"));
    public static final TagKey<Item> COW_FOOD = bind("cow_food", List.of("wheat"));
    public static final TagKey<Item> SHEEP_FOOD = bind("sheep_food", List.of("wheat"));
    public static final TagKey<Item> PIG_FOOD = bind("pig_food", List.of("carrot", "potato", "beetroot"));

    private ItemTags() {
    }

    private static List<String> tiered(String tool) {
        List<String> ids = new ArrayList<>();
        for (String tier : TIERS) ids.add(tier + "_" + tool);
        return ids;
    }

    /**
     * Vanilla tag keys hold no members, which data packs supply when a world loads; here each key
     * is bound to a fixed list of ids as the class loads.
     */
    private static TagKey<Item> bind(String name, List<String> members) {
        TagKey<Item> tag = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        BuiltInRegistries.ITEM.bindTag(tag, members.stream().map(Identifier::withDefaultNamespace).toList());
        return tag;
    }
}
