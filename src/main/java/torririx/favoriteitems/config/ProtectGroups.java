/*
 * Keeps an in-memory registry of named entry groups read from the JSON files in the groups folder,
 * which rules reference with a leading "@". load() first writes or migrates each shipped group's
 * file, then scans every *.json in the folder and cleans each readable file's entries and exclude
 * list. It then adds any shipped group still missing from memory, publishes the result as one
 * immutable map and bumps a revision counter. The public lookups (exists, entries, exclude, names)
 * all read that published map, so they see an empty registry until load() has run once. readData
 * is shared by migration and loading, and it rewrites a current-format file it had to repair.
 */
package torririx.favoriteitems.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.util.JsonFiles;

/**
 * Named building blocks for Build Protect rules: a {@code groups/} JSON file holds a list of
 * click-policy entries ({@link ProtectEntryMatcher}) that a rule references with a leading "@"
 * ("@tools", "@mine_this_stuff").
 *
 * <p>A few groups ship with the mod: an outdated untouched file is rewritten onto the current
 * content, while a file you edited yourself is only given its automatic macro — your list
 * always survives. Auto-including whole categories stays with the {@code $} macros in
 * {@link ProtectAutoRule}.
 */
public final class ProtectGroups {
	/** Name of the built-in group that matches everything. */
	public static final String ALL = "all";
	/** The reference prefix used inside {@link ProtectRule} include/exclude lists. */
	public static final String PREFIX = "@";

	/** JSON schema of the group files themselves. */
	private static final int FORMAT_VERSION = 3;
	/** Group names are file names: lowercase letters, digits, "_", "-", ".". */
	private static final Pattern NAME = Pattern.compile("[a-z0-9_.-]+");
	/**
	 * Pretty printing keeps the written group files readable for hand editing; this one instance
	 * serializes every FileData write.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/** The group files live next to the protection presets they are built for. */
	private static final Path DIR = FavoriteItems.CONFIG_DIR.resolve("presets").resolve("groups");

	/** A group as cleaned on load: entry lists normalized and deduplicated. */
	private record Group(List<String> entries, List<String> exclude) {}

	/**
	 * A group that ships with the mod: its automatic {@code $} macro (if any), the extra entries
	 * written besides it, and the older entry set so {@link #writeOrMigrate} can tell pristine
	 * files from edited ones.
	 */
	private record Builtin(String description, ProtectAutoRule rule,
			List<String> extras, List<String> oldEntries) {
		/** The macro first (when there is one), then the extras. */
		List<String> entries() {
			// Traced for "dyes": the DYES macro reference comes first, then "minecraft:ink_sac"
			// and "minecraft:glow_ink_sac"; a group with a null rule, such as "all", yields only
			// its extras.
			ArrayList<String> result = new ArrayList<>();
			if (rule != null) {
				result.add(rule.ref());
			}
			result.addAll(extras);
			return result;
		}
	}

	/**
	 * Filled once in the static block and only read afterwards; insertion order is the order in
	 * which load() writes or migrates the shipped files.
	 */
	private static final Map<String, Builtin> BUILTINS = new java.util.LinkedHashMap<>();

	static {
		// Each shipped group pairs its macro with the vanilla list it used to hold as oldEntries,
		// which writeOrMigrate compares against to decide whether an older file was left
		// untouched.
		BUILTINS.put("placeables", new Builtin(
				"Everything a right-click places in the world: every block item from any mod ("
						+ "$block_items), plus painting, item frames, armor stand, end crystal and "
						+ "cushions.",
				ProtectAutoRule.BLOCK_ITEMS,
				List.of("minecraft:painting", "minecraft:item_frame",
						"minecraft:glow_item_frame", "minecraft:armor_stand",
						"minecraft:end_crystal", "#minecraft:cushions"),
				ProtectVanilla.PLACEABLES));
		BUILTINS.put("edible", new Builtin(
				"Every item with food properties, from any mod ($food).", ProtectAutoRule.FOOD,
				List.of(), ProtectVanilla.FOODS));
		BUILTINS.put("dyes", new Builtin(
				"Every dye from any mod ($dyes), plus ink sac and glow ink sac.",
				ProtectAutoRule.DYES,
				List.of("minecraft:ink_sac", "minecraft:glow_ink_sac"), ProtectVanilla.DYES));
		BUILTINS.put("spawn_eggs", new Builtin(
				"Every spawn egg from any mod ($spawn_eggs).", ProtectAutoRule.SPAWN_EGGS,
				List.of(), ProtectVanilla.SPAWN_EGGS));
		BUILTINS.put("animals", new Builtin(
				"Every breedable or tameable mob from any mod ($animals).", ProtectAutoRule.ANIMALS,
				List.of(), ProtectVanilla.ANIMALS));
		// The vanilla list serves both as extras and as the pristine baseline, so it is still
		// written next to the macro, and an untouched older file is one whose cleaned entries
		// equal that same list as a set.
		BUILTINS.put("gui_blocks", new Builtin(
				"Blocks that open a screen when right-clicked, from any mod ($gui_blocks), plus "
						+ "the vanilla ones.",
				ProtectAutoRule.GUI_BLOCKS, ProtectVanilla.GUI_BLOCKS, ProtectVanilla.GUI_BLOCKS));
		// With no macro, the single "*" entry is both what a new file gets and the pristine
		// baseline, and an edited older copy is never given a macro.
		BUILTINS.put(ALL, new Builtin(
				"Everything in the game, vanilla and modded.", null,
				List.of("*"), List.of("*")));
	}

	private ProtectGroups() {}

	/** The reference written for a group: {@code @gui_blocks}. */
	public static String ref(String name) {
		return PREFIX + name;
	}

	public static boolean isValidName(String name) {
		// A null name is rejected before matching; matches() requires the whole name to fit the
		// pattern, so "Tools" and "my tools" fail while "my_tools.v2" passes.
		return name != null && NAME.matcher(name).matches();
	}

	public static boolean exists(String name) {
		// Reads the currently published map, so a group file added on disk only counts after the
		// next load().
		return groups.containsKey(name);
	}

	/**
	 * The cleaned entry list of a group (normalized and deduplicated), or {@code null} when it
	 * does not exist.
	 */
	public static List<String> entries(String name) {
		Group g = groups.get(name);
		// Every stored list comes from clean, which returns an immutable copy, so callers cannot
		// alter the registry through it.
		return g != null ? g.entries() : null;
	}

	/** The group's own {@code exclude} patterns — the rule adds its own on top. */
	public static List<String> exclude(String name) {
		Group g = groups.get(name);
		// Unlike entries, an unknown group gives an empty list rather than null, so this cannot be
		// used to test whether a group exists.
		return g != null ? g.exclude() : List.of();
	}

	/** All group names, stable order. */
	public static List<String> names() {
		// Sorted here because the published map is built with Map.copyOf, whose iteration order is
		// unspecified.
		return groups.keySet().stream().sorted().toList();
	}

	public static boolean isBuiltin(String name) {
		// Checks only the shipped catalog, not the loaded map; load() always puts every shipped
		// group into the map anyway.
		return BUILTINS.containsKey(name);
	}

	// ---- registry ----

	private static volatile Map<String, Group> groups = Map.of();
	/** Bumped on every {@link #load()}; caches of expanded entries compare their snapshot in it. */
	private static volatile int revision;

	/** The registry generation, for entry caches that expand references and need to know when it changes. */
	public static int revision() {
		return revision;
	}

	/** (Re)reads every group file and publishes the registry atomically. Never throws. */
	public static void load() {
		try {
			// A failure here is only logged; the writes and the scan below then fail on their own,
			// and the shipped fallback still fills the registry.
			Files.createDirectories(DIR);
		} catch (IOException e) {
			FavoriteItems.LOGGER.warn("Failed to create group folder {}.", DIR, e);
		}
		// Shipped files are written or migrated before the scan so that the scan reads their
		// current content.
		BUILTINS.forEach(ProtectGroups::writeOrMigrate);
		LinkedHashMap<String, Group> result = new LinkedHashMap<>();
		try (DirectoryStream<Path> files = Files.newDirectoryStream(DIR, "*.json")) {
			for (Path file : files) {
				String fileName = file.getFileName().toString();
				// The "*.json" glob guarantees the suffix, so "tools.json" yields the name
				// "tools".
				String name = fileName.substring(0, fileName.length() - ".json".length());
				// A file such as "My Tools.json" is skipped rather than renamed, because its name
				// could not be written as an "@" reference.
				if (!NAME.matcher(name).matches()) {
					FavoriteItems.LOGGER.warn(
							"Ignoring group file '{}': the name may only use a-z, 0-9, _ . and -.",
							fileName);
					continue;
				}
				// readFile returns null only when the file cannot be opened; such a group is then
				// missing unless it is shipped.
				Group group = readFile(name);
				if (group != null) {
					result.put(name, group);
				}
			}
		} catch (IOException e) {
			FavoriteItems.LOGGER.warn("Failed to list groups in {}.", DIR, e);
		}
		// A freshly written file round-trips to its catalog anyway; the fallback only covers
		// the case where the folder could not be written at all.
		BUILTINS.forEach((name, builtin) -> result.computeIfAbsent(name,
				n -> new Group(clean(builtin.entries()), List.of())));
		// The whole map is swapped in a single volatile write, so readers see either the old or
		// the new registry, never a mix; the revision is bumped only after the new map is in
		// place.
		groups = Map.copyOf(result);
		revision++;
	}

	/** The file of one group. */
	private static Path fileFor(String name) {
		return DIR.resolve(name + ".json");
	}

	/**
	 * Writes a shipped group when no file exists, and migrates an older-format one: an untouched
	 * file is replaced with the current entries, an edited one keeps its list and only gains the
	 * automatic macro.
	 */
	private static void writeOrMigrate(String name, Builtin builtin) {
		// A new file is stamped with FORMAT_VERSION and an empty exclude list, so it never reaches
		// the migration branch later.
		if (!Files.exists(fileFor(name))) {
			writeFile(name, builtin.description, builtin.entries(), List.of());
			return;
		}
		// An unreadable file gives null and is left exactly as it is.
		FileData old = readData(name);
		// Only files below the current format are considered; a file whose version is already
		// FORMAT_VERSION skips this whole block.
		if (old != null && old.version < FORMAT_VERSION) {
			// Both sides pass through clean and are compared as sets, so order and duplicates do
			// not matter: a version-2 file listing the old vanilla entries in a shuffled order
			// still counts as untouched.
			if (Set.copyOf(clean(old.entries)).equals(Set.copyOf(clean(builtin.oldEntries)))) {
				// Files this mod wrote are normalized already, so a plain set comparison
				// recognizes them. Anything else counts as edited and is never overwritten.
				writeFile(name, builtin.description, builtin.entries(), List.of());
				// The "all" group has no macro, so its rewrite only bumps the version and logs
				// nothing.
				if (builtin.rule != null) {
					FavoriteItems.LOGGER.info(
							"Updated group '@{}' to pick up modded content automatically.", name);
				}
				return;
			}
			// An edited file is preserved wholesale; only the macro is added in front.
			java.util.ArrayList<String> merged = new java.util.ArrayList<>(old.entries);
			// The contains check avoids a second macro when the user already listed it, and index
			// 0 keeps the macro-first shape that entries() writes.
			if (builtin.rule != null && !merged.contains(builtin.rule.ref())) {
				merged.add(0, builtin.rule.ref());
				FavoriteItems.LOGGER.info(
						"Added '{}' to your edited group '@{}' so it also covers modded content.",
						builtin.rule.ref(), name);
			}
			// The file's own description and exclude list win when present; stamping
			// FORMAT_VERSION means this rewrite runs once per file, even when the macro was
			// already there.
			writeFile(name, old.description != null ? old.description : builtin.description,
					merged, old.exclude != null ? old.exclude : List.of());
		}
		// Current-format files are never touched here.
	}

	/**
	 * Reads a group file into the shared on-disk shape with the policy's repair rules: bad
	 * values fall back — relative to the shipped baseline for a built-in — and a repaired
	 * current-format file is rewritten. {@code null} when the file cannot be read at all.
	 */
	private static FileData readData(String name) {
		Path file = fileFor(name);
		ConfigReader reader;
		try {
			// An open failure is logged and gives null, and each caller then skips the file.
			reader = ConfigReader.open(file);
		} catch (IOException e) {
			FavoriteItems.LOGGER.warn("Failed to read group {}; skipping it.", file, e);
			return null;
		}
		Builtin builtin = BUILTINS.get(name);
		// For a shipped group, missing or bad values fall back to its current entries and
		// description; a user group falls back to an empty list and a null description.
		List<String> defaultEntries = builtin != null ? builtin.entries() : List.of();
		String defaultDescription = builtin != null ? builtin.description : null;
		JsonObject root = reader.root();
		FileData data = new FileData();
		// Read straight after open, repaired() is taken to mean the whole file failed to parse;
		// later reader calls may also flag single bad values.
		boolean unparseable = reader.repaired();
		// A file that no longer parses starts over: no old version is assumed, so a broken
		// shipped group gets exactly the current version's baseline.
		data.version = unparseable ? FORMAT_VERSION
				: reader.integer(root, "version", "", 0, 0, Integer.MAX_VALUE);
		data.description = reader.string(root, "description", "", defaultDescription);
		// A parseable file without an entries key is reported together with the default it falls
		// back to; a broken file is skipped here because its root was already replaced.
		if (!unparseable && !root.has("entries")) {
			reader.invalid("entries", "(missing)", defaultEntries);
		}
		data.entries = new java.util.ArrayList<>(
				reader.strings(root, "entries", "", defaultEntries));
		data.exclude = reader.strings(root, "exclude", "", List.of());

		// Older files are left untouched: writeOrMigrate decides whether they are pristine
		// (updated) or edited (preserved). A current-format file with broken parts is rewritten.
		if (reader.repaired() && data.version >= FORMAT_VERSION) {
			writeFile(name, data.description, data.entries, data.exclude);
			reader.logRewrite();
		}
		return data;
	}

	private static Group readFile(String name) {
		FileData data = readData(name);
		if (data == null) {
			return null;
		}
		// Both lists pass through clean, so a bad pattern is warned about and dropped from the
		// in-memory group while the file itself keeps it.
		return new Group(clean(data.entries),
				data.exclude != null ? clean(data.exclude) : List.of());
	}

	/** Normalizes and deduplicates an entry list (order kept), warning instead of dropping silently. */
	private static List<String> clean(List<String> raw) {
		// A LinkedHashSet keeps the first position of each normalized entry, so two lines that
		// normalize to the same entry collapse into one at the place where the first of them
		// appeared.
		LinkedHashSet<String> entries = new LinkedHashSet<>();
		for (String line : raw) {
			String entry = ProtectEntryMatcher.normalize(line);
			if (entry != null) {
				entries.add(entry);
			} else if (line != null && !line.isBlank()) {
				FavoriteItems.LOGGER.warn("Ignoring invalid group entry '{}'.", line);
			}
		}
		return List.copyOf(entries);
	}

	private static void writeFile(String name, String description, List<String> entries,
			List<String> exclude) {
		// Every write is stamped with FORMAT_VERSION, so a file written here is never migrated
		// again; a failed write is only logged and leaves the in-memory registry unchanged.
		FileData data = new FileData();
		data.version = FORMAT_VERSION;
		data.description = description;
		data.entries = new java.util.ArrayList<>(entries);
		data.exclude = new java.util.ArrayList<>(exclude);
		Path file = fileFor(name);
		try {
			JsonFiles.writeAtomically(GSON, file, data);
		} catch (IOException e) {
			FavoriteItems.LOGGER.warn("Failed to write group {}.", file, e);
		}
	}

	/** On-disk group shape. */
	private static final class FileData {
		int version;
		String description;
		List<String> entries;
		List<String> exclude;
	}
}
