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

    private static TagKey<Block> bind(String name, List<String> members) {
        TagKey<Block> tag = TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        BuiltInRegistries.BLOCK.bindTag(tag, members.stream().map(Identifier::withDefaultNamespace).toList());
        return tag;
    }
}
