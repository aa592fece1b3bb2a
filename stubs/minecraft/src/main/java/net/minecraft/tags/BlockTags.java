// Stand-in for Minecraft: BlockTags, written from the callers in favoriteitems.
package net.minecraft.tags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** Block tags; each is bound in BuiltInRegistries.BLOCK to the vanilla members (by id). */
public final class BlockTags {
    private static final String[] WOODS = {"oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "pale_oak",
            "mangrove", "cherry", "bamboo", "crimson", "warped"};

    public static final TagKey<Block> FIRE = bind("fire", List.of("fire", "soul_fire"));
    public static final TagKey<Block> ALL_SIGNS = bind("all_signs", signs());
    public static final TagKey<Block> MINEABLE_WITH_AXE = bind("mineable/axe", List.of("oak_log", "stripped_oak_log",
            "crafting_table", "chest", "composter", "campfire", "beehive", "bee_nest", "pumpkin", "carved_pumpkin", "oak_sign"));
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = bind("mineable/shovel", List.of("dirt", "grass_block",
            "dirt_path", "farmland", "sand", "suspicious_sand"));
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = bind("mineable/pickaxe", List.of("stone", "cobblestone",
            "copper_block", "waxed_copper_block", "copper_golem_statue"));
    public static final TagKey<Block> MINEABLE_WITH_HOE = bind("mineable/hoe", List.of("hay_block"));

    private BlockTags() {
    }

    private static List<String> signs() {
        List<String> ids = new ArrayList<>();
        for (String wood : WOODS) {
            ids.add(wood + "_sign");
            ids.add(wood + "_wall_sign");
            ids.add(wood + "_hanging_sign");
            ids.add(wood + "_wall_hanging_sign");
        }
        return ids;
    }

    /**
     * Vanilla tag keys hold no members, which data packs supply when a world loads; here each key
     * is bound to a fixed list of ids as the class loads, and the mineable tags list only a few
     * blocks.
     */
    private static TagKey<Block> bind(String name, List<String> members) {
        TagKey<Block> tag = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        BuiltInRegistries.BLOCK.bindTag(tag, members.stream().map(Identifier::withDefaultNamespace).toList());
        return tag;
    }
}
