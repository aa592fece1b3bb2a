/*
 * Fixed lists of vanilla entries, written in the syntax ProtectEntryMatcher.parse accepts (plain
 * ids and `#` tags), for the groups that ship with the mod. ProtectGroups uses them as the
 * baselines that tell an untouched older group file from an edited one, and gui_blocks also
 * writes its list next to the `$gui_blocks` macro; ToolGuard parses GUI_BLOCKS for blocks that
 * open a screen without a menu provider. They are compared with files on disk, so they must stay
 * the same from one start to the next: every list is an immutable List.of.
 */
package torririx.favoriteitems.config;

import java.util.List;

/**
 * Vanilla content of the shipped groups: item ids and item tags, entity type ids for
 * {@link #ANIMALS}, and block ids and block tags for {@link #GUI_BLOCKS}.
 */
public final class ProtectVanilla {

	/** Items a right-click places in the world: common block items and the placed entities. */
	public static final List<String> PLACEABLES = List.of(
			"#minecraft:planks", "#minecraft:logs", "#minecraft:wool", "#minecraft:wool_carpets",
			"#minecraft:stairs", "#minecraft:slabs", "#minecraft:walls", "#minecraft:fences",
			"#minecraft:fence_gates", "#minecraft:doors", "#minecraft:trapdoors", "#minecraft:buttons",
			"#minecraft:leaves", "#minecraft:saplings", "#minecraft:small_flowers", "#minecraft:terracotta",
			"#minecraft:candles", "#minecraft:beds", "#minecraft:banners", "#minecraft:signs",
			"#minecraft:hanging_signs", "#minecraft:rails", "#minecraft:sand", "#minecraft:dirt",
			"#minecraft:stone_bricks", "#minecraft:anvil",
			"minecraft:stone", "minecraft:cobblestone", "minecraft:deepslate", "minecraft:cobbled_deepslate",
			"minecraft:glass", "minecraft:torch", "minecraft:soul_torch", "minecraft:redstone_torch",
			"minecraft:lantern", "minecraft:soul_lantern", "minecraft:ladder", "minecraft:scaffolding",
			"minecraft:crafting_table", "minecraft:furnace", "minecraft:chest", "minecraft:tnt",
			"minecraft:redstone",
			"minecraft:painting", "minecraft:item_frame", "minecraft:glow_item_frame",
			"minecraft:armor_stand", "minecraft:end_crystal"
	);

	/** Every vanilla item with food properties. */
	public static final List<String> FOODS = List.of(
			"minecraft:apple", "minecraft:golden_apple", "minecraft:enchanted_golden_apple",
			"minecraft:melon_slice", "minecraft:sweet_berries", "minecraft:glow_berries",
			"minecraft:chorus_fruit", "minecraft:carrot", "minecraft:golden_carrot", "minecraft:potato",
			"minecraft:baked_potato", "minecraft:poisonous_potato", "minecraft:beetroot",
			"minecraft:beetroot_soup", "minecraft:dried_kelp", "minecraft:beef", "minecraft:cooked_beef",
			"minecraft:porkchop", "minecraft:cooked_porkchop", "minecraft:mutton", "minecraft:cooked_mutton",
			"minecraft:chicken", "minecraft:cooked_chicken", "minecraft:rabbit", "minecraft:cooked_rabbit",
			"minecraft:rabbit_stew", "minecraft:cod", "minecraft:cooked_cod", "minecraft:salmon",
			"minecraft:cooked_salmon", "minecraft:tropical_fish", "minecraft:pufferfish", "minecraft:bread",
			"minecraft:cookie", "minecraft:pumpkin_pie", "minecraft:mushroom_stew",
			"minecraft:suspicious_stew", "minecraft:rotten_flesh", "minecraft:spider_eye",
			"minecraft:honey_bottle"
	);

	/** The sixteen dyes, plus the ink sacs that also dye sign text. */
	public static final List<String> DYES = List.of(
			"minecraft:white_dye", "minecraft:orange_dye", "minecraft:magenta_dye",
			"minecraft:light_blue_dye", "minecraft:yellow_dye", "minecraft:lime_dye", "minecraft:pink_dye",
			"minecraft:gray_dye", "minecraft:light_gray_dye", "minecraft:cyan_dye", "minecraft:purple_dye",
			"minecraft:blue_dye", "minecraft:brown_dye", "minecraft:green_dye", "minecraft:red_dye",
			"minecraft:black_dye", "minecraft:ink_sac", "minecraft:glow_ink_sac"
	);

	/** Every vanilla spawn egg. */
	public static final List<String> SPAWN_EGGS = List.of(
			"minecraft:allay_spawn_egg", "minecraft:armadillo_spawn_egg", "minecraft:axolotl_spawn_egg",
			"minecraft:bat_spawn_egg", "minecraft:bee_spawn_egg", "minecraft:blaze_spawn_egg",
			"minecraft:bogged_spawn_egg", "minecraft:breeze_spawn_egg", "minecraft:camel_spawn_egg",
			"minecraft:cat_spawn_egg", "minecraft:cave_spider_spawn_egg", "minecraft:chicken_spawn_egg",
			"minecraft:cod_spawn_egg", "minecraft:copper_golem_spawn_egg", "minecraft:cow_spawn_egg",
			"minecraft:creaking_spawn_egg", "minecraft:creeper_spawn_egg", "minecraft:dolphin_spawn_egg",
			"minecraft:donkey_spawn_egg", "minecraft:drowned_spawn_egg", "minecraft:elder_guardian_spawn_egg",
			"minecraft:ender_dragon_spawn_egg", "minecraft:enderman_spawn_egg", "minecraft:endermite_spawn_egg",
			"minecraft:evoker_spawn_egg", "minecraft:fox_spawn_egg", "minecraft:frog_spawn_egg",
			"minecraft:ghast_spawn_egg", "minecraft:glow_squid_spawn_egg", "minecraft:goat_spawn_egg",
			"minecraft:guardian_spawn_egg", "minecraft:happy_ghast_spawn_egg", "minecraft:hoglin_spawn_egg",
			"minecraft:horse_spawn_egg", "minecraft:husk_spawn_egg", "minecraft:iron_golem_spawn_egg",
			"minecraft:llama_spawn_egg", "minecraft:magma_cube_spawn_egg", "minecraft:mooshroom_spawn_egg",
			"minecraft:mule_spawn_egg", "minecraft:ocelot_spawn_egg", "minecraft:panda_spawn_egg",
			"minecraft:parrot_spawn_egg", "minecraft:phantom_spawn_egg", "minecraft:pig_spawn_egg",
			"minecraft:piglin_spawn_egg", "minecraft:piglin_brute_spawn_egg", "minecraft:pillager_spawn_egg",
			"minecraft:polar_bear_spawn_egg", "minecraft:pufferfish_spawn_egg", "minecraft:rabbit_spawn_egg",
			"minecraft:ravager_spawn_egg", "minecraft:salmon_spawn_egg", "minecraft:sheep_spawn_egg",
			"minecraft:shulker_spawn_egg", "minecraft:silverfish_spawn_egg", "minecraft:skeleton_spawn_egg",
			"minecraft:skeleton_horse_spawn_egg", "minecraft:slime_spawn_egg", "minecraft:sniffer_spawn_egg",
			"minecraft:snow_golem_spawn_egg", "minecraft:spider_spawn_egg", "minecraft:squid_spawn_egg",
			"minecraft:stray_spawn_egg", "minecraft:strider_spawn_egg", "minecraft:tadpole_spawn_egg",
			"minecraft:trader_llama_spawn_egg", "minecraft:tropical_fish_spawn_egg", "minecraft:turtle_spawn_egg",
			"minecraft:vex_spawn_egg", "minecraft:villager_spawn_egg", "minecraft:vindicator_spawn_egg",
			"minecraft:wandering_trader_spawn_egg", "minecraft:warden_spawn_egg", "minecraft:witch_spawn_egg",
			"minecraft:wither_spawn_egg", "minecraft:wither_skeleton_spawn_egg", "minecraft:wolf_spawn_egg",
			"minecraft:zoglin_spawn_egg", "minecraft:zombie_spawn_egg", "minecraft:zombie_horse_spawn_egg",
			"minecraft:zombie_villager_spawn_egg", "minecraft:zombified_piglin_spawn_egg"
	);

	/** Entity types of the vanilla mobs that can be bred or tamed by feeding them. */
	public static final List<String> ANIMALS = List.of(
			"minecraft:armadillo", "minecraft:axolotl", "minecraft:bee", "minecraft:camel", "minecraft:cat",
			"minecraft:chicken", "minecraft:cow", "minecraft:donkey", "minecraft:fox", "minecraft:frog",
			"minecraft:goat", "minecraft:hoglin", "minecraft:horse", "minecraft:llama", "minecraft:mooshroom",
			"minecraft:mule", "minecraft:ocelot", "minecraft:panda", "minecraft:parrot", "minecraft:pig",
			"minecraft:rabbit", "minecraft:sheep", "minecraft:sniffer", "minecraft:strider",
			"minecraft:trader_llama", "minecraft:turtle", "minecraft:wolf"
	);

	/**
	 * Blocks that open a screen when used: containers and workstations, and the signs, whose
	 * editing screen has no menu provider behind it.
	 */
	public static final List<String> GUI_BLOCKS = List.of(
			"minecraft:crafting_table", "minecraft:crafter", "minecraft:furnace", "minecraft:blast_furnace",
			"minecraft:smoker", "minecraft:chest", "minecraft:trapped_chest", "minecraft:ender_chest",
			"minecraft:barrel", "#minecraft:shulker_boxes", "minecraft:hopper", "minecraft:dispenser",
			"minecraft:dropper", "minecraft:brewing_stand", "minecraft:enchanting_table", "#minecraft:anvil",
			"minecraft:grindstone", "minecraft:stonecutter", "minecraft:loom", "minecraft:cartography_table",
			"minecraft:smithing_table", "minecraft:beacon", "minecraft:lectern", "#minecraft:all_signs",
			"minecraft:command_block", "minecraft:chain_command_block", "minecraft:repeating_command_block",
			"minecraft:structure_block", "minecraft:jigsaw"
	);

	/**
	 * Holds only constants, so it is never instantiated.
	 */
	private ProtectVanilla() {}
}
