/*
 * Maps each ProtectAction to the default entries of its include list, written in the syntax
 * ProtectEntryMatcher.parse accepts: plain ids, `#` tags and group references built by
 * ProtectGroups.ref. All returned lists are immutable List.of values.
 */
package torririx.favoriteitems.config;

import java.util.List;

/**
 * The default include list of each protect action.
 */
public final class ProtectDefaults {

	/** Everything, via the `all` group. */
	private static final List<String> EVERYTHING = List.of(ProtectGroups.ref(ProtectGroups.ALL));

	/**
	 * Holds only static defaults, so it is never instantiated.
	 */
	private ProtectDefaults() {}

	/**
	 * The default include list for an action: group references, ids and tags.
	 */
	public static List<String> include(ProtectAction action) {
		// A switch expression over an enum with no default must be exhaustive, so adding a
		// ProtectAction constant fails to compile until it gets a case here.
		return switch (action) {
			case PLACE_BLOCK -> List.of(ProtectGroups.ref("placeables"));
			case BONE_MEAL -> List.of("minecraft:bone_meal");
			case DYE -> List.of(ProtectGroups.ref("dyes"));
			case WAX -> List.of("minecraft:honeycomb");
			case THROW -> List.of(
					"minecraft:snowball", "minecraft:egg", "minecraft:ender_pearl", "minecraft:experience_bottle", "minecraft:ender_eye",
					"minecraft:wind_charge"
			);
			case EAT -> List.of(ProtectGroups.ref("edible"));
			case FIREWORK -> List.of("minecraft:firework_rocket");
			// The firework rocket sits beside the arrows tag because a crossbow can shoot rockets
			// as well as arrows.
			case SHOOT_ARROW -> List.of("#minecraft:arrows", "minecraft:firework_rocket");
			case SPAWN_EGG -> List.of(ProtectGroups.ref("spawn_eggs"));
			case FEED_ANIMAL -> List.of(ProtectGroups.ref("animals"));
			// These are entity type ids, so they only take effect where the list is checked
			// against entities.
			case USE_ON_VILLAGER -> List.of("minecraft:villager", "minecraft:wandering_trader");
			// Both actions share the single EVERYTHING instance; what it covers depends on the
			// contents of the `all` group.
			case USE_ON_ENTITY, OTHER_USE -> EVERYTHING;
			case USE_ON_GUI_BLOCK -> List.of(ProtectGroups.ref("gui_blocks"));
			// Mixes `#` tags with single ids. Both cave vine forms are listed because each is its
			// own block id.
			case USE_ON_BLOCK -> List.of(
					"#minecraft:beds", "minecraft:straw_bed", "#minecraft:cauldrons", "#minecraft:campfires", "#minecraft:candle_cakes",
					"#minecraft:flower_pots", "minecraft:cake", "minecraft:respawn_anchor", "minecraft:decorated_pot", "minecraft:composter",
					"minecraft:jukebox", "minecraft:bell", "minecraft:beehive", "minecraft:bee_nest", "minecraft:sweet_berry_bush",
					"minecraft:cave_vines", "minecraft:cave_vines_plant", "minecraft:chiseled_bookshelf", "minecraft:vault", "#minecraft:wooden_shelves"
			);
			// The copper doors and trapdoors are listed one by one, every weathering stage both
			// plain and waxed, because each is a distinct id.
			case USE_ON_REDSTONE -> List.of(
					"#minecraft:wooden_doors", "#minecraft:wooden_trapdoors", "#minecraft:fence_gates", "#minecraft:buttons",
					"minecraft:lever", "minecraft:repeater", "minecraft:comparator", "minecraft:daylight_detector",
					"minecraft:note_block",
					"minecraft:copper_door", "minecraft:exposed_copper_door", "minecraft:weathered_copper_door",
					"minecraft:oxidized_copper_door",
					"minecraft:waxed_copper_door", "minecraft:waxed_exposed_copper_door",
					"minecraft:waxed_weathered_copper_door", "minecraft:waxed_oxidized_copper_door",
					"minecraft:copper_trapdoor", "minecraft:exposed_copper_trapdoor", "minecraft:weathered_copper_trapdoor",
					"minecraft:oxidized_copper_trapdoor",
					"minecraft:waxed_copper_trapdoor", "minecraft:waxed_exposed_copper_trapdoor",
					"minecraft:waxed_weathered_copper_trapdoor",
					"minecraft:waxed_oxidized_copper_trapdoor"
			);
		};
	}
}
