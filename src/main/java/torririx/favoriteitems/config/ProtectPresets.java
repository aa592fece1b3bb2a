/*
 * Keeps the ordered list of protection presets and the single active one that covers and strength
 * consult. load() reloads the groups, creates any missing built-in files, and reads every preset
 * file, repairing, resetting or migrating it as needed. It then lists the built-ins in fixed order
 * followed by the user presets sorted by name, and selects the active preset by the name stored in
 * FavoriteItemsConfig.protectPreset. Changes from the screen go through commit or
 * applyScreenChanges, which write or delete files, store the chosen name in that config field and
 * mostly call load() to rebuild the list.
 */
package torririx.favoriteitems.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.network.chat.Component;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.util.JsonFiles;

/**
 * The registry of protection presets, with a built-in set and user presets saved as JSON files
 * next to the config. One preset is active at a time.
 */
public final class ProtectPresets {
    /** Reserved ids of the built-in presets. */
    public static final String BUILD_ID = "build_protect";
    public static final String SOFT_ID = "soft_protect";
    public static final String FULL_ID = "full_protect";
    /** Reserved id of the custom preset. Only user presets get derived filenames. */
    public static final String CUSTOM_ID = "custom";
    /** Display name of the default preset. */
    public static final String DEFAULT_NAME = "Build Protect";

    /** The built-ins, presets-screen order. */
    private static final List<String> BUILTIN_IDS = List.of(BUILD_ID, SOFT_ID, FULL_ID, CUSTOM_ID);

    /**
     * Checked against the trimmed name in validateNewName.
     */
    public static final int MAX_NAME_LENGTH = 32;

    /** JSON schema of the preset files themselves. */
    private static final int FORMAT_VERSION = 3;
    /** Levels used by pre-v3 preset files. */
    private static final String LEGACY_LAST_ITEM = "last_item";
    private static final String LEGACY_FULL = "full";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Group files live in a subfolder of this folder; the *.json directory scan in load does not
     * descend into subfolders, so group files are never read as presets.
     */
    private static final Path DIR = FavoriteItems.CONFIG_DIR.resolve("presets");

    /**
     * Holds the built-ins first in BUILTIN_IDS order, then the user presets. load rebuilds it;
     * create appends to it and delete removes from it.
     */
    private static final List<ProtectPreset> presets = new ArrayList<>();
    /**
     * Until load() runs, the active preset is an in-memory Build Protect default that does not
     * appear in the list.
     */
    private static ProtectPreset active = defaultsFor(BUILD_ID);

    private ProtectPresets() {
    }

    /**
     * The rules of the active preset.
     */
    public static ProtectPreset active() {
        return active;
    }

    /**
     * Whether any of the given actions covers a stack of that count with the active preset.
     */
    public static boolean covers(int stackSize, ProtectAction... actions) {
        // Returns on the first action whose rule covers the stack, and false when no actions are
        // passed.
        for (ProtectAction action : actions) {
            if (active.rule(action).covers(stackSize)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The strength of an action's rule in the active preset.
     */
    public static int strength(ProtectAction action) {
        return active.rule(action).strength();
    }

    /**
     * All presets: built-ins in fixed order, then user presets alphabetically.
     */
    public static List<ProtectPreset> all() {
        // A read-only view of the live list, so later loads show through it but callers cannot add
        // or remove entries.
        return java.util.Collections.unmodifiableList(presets);
    }

    /**
     * Looks a preset up by display name, ignoring case, or {@code null}.
     */
    private static ProtectPreset find(String name) {
        if (name == null) {
            return null;
        }
        for (ProtectPreset preset : presets) {
            // Only the query is trimmed here; stored names are trimmed in readFile and create, so
            // "  build protect " finds "Build Protect".
            if (preset.name().equalsIgnoreCase(name.trim())) {
                return preset;
            }
        }
        return null;
    }

    /**
     * Makes a preset the active one. {@code null} means build-protect.
     */
    private static void setActive(ProtectPreset preset) {
        // The name is written back to the config so the next load() selects the same preset.
        active = preset != null ? preset : fallback();
        FavoriteItemsConfig.protectPreset = active.name();
    }

    /**
     * The display name of a built-in id; anything unknown is "Custom".
     */
    private static String builtinName(String id) {
        return switch (id) {
            case BUILD_ID -> DEFAULT_NAME;
            case SOFT_ID -> "Soft Protect";
            case FULL_ID -> "Full Protect";
            default -> "Custom";
        };
    }

    public static ProtectPreset defaultsFor(String id) {
        // Every preset made here is flagged as built-in, whatever the id.
        ProtectPreset preset = new ProtectPreset(id, builtinName(id), true);
        switch (id) {
            // Build Protect guards only block placing and keeps 1 item back; every other rule
            // stays as the constructor left it.
            case BUILD_ID -> preset.rule(ProtectAction.PLACE_BLOCK).keepAt(1);
            case SOFT_ID -> {
                // Feeding an animal keeps the whole stack, while eating, throwing, fireworks and
                // arrows keep 1 item.
                preset.rule(ProtectAction.FEED_ANIMAL).keepWhole();
                preset.rule(ProtectAction.EAT).keepAt(1);
                preset.rule(ProtectAction.THROW).keepAt(1);
                preset.rule(ProtectAction.FIREWORK).keepAt(1);
                preset.rule(ProtectAction.SHOOT_ARROW).keepAt(1);
            }
            case FULL_ID -> {
                // Full Protect keeps the whole stack for every action.
                for (ProtectAction action : ProtectAction.values()) {
                    preset.rule(action).keepWhole();
                }
            }
            // CUSTOM_ID and anything unknown: all rules off.
            default -> {
            }
        }
        return preset;
    }

    // ---- File management ----

    public static void load() {
        // The list is emptied first, so the duplicate-name check below only sees presets added
        // during this load.
        presets.clear();
        // Groups are reloaded first because rules reference them by "@" name.
        ProtectGroups.load();

        try {
            Files.createDirectories(DIR);
        } catch (IOException e) {
            FavoriteItems.LOGGER.warn("Failed to create preset folder {}.", DIR, e);
        }

        // Built-in files: missing ones are created with their defaults.
        for (String id : BUILTIN_IDS) {
            // Only missing built-in files are written, so an edited built-in file is kept as it
            // is.
            if (!Files.exists(fileFor(id))) {
                save(defaultsFor(id));
            }
        }

        ArrayList<ProtectPreset> loaded = new ArrayList<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(DIR, "*.json")) {
            for (Path file : files) {
                // readFile returns null only when the file cannot be opened; an unparseable file
                // still yields a reset preset.
                ProtectPreset preset = readFile(file);
                if (preset != null) {
                    loaded.add(preset);
                }
            }
        } catch (IOException e) {
            FavoriteItems.LOGGER.warn("Failed to list presets in {}.", DIR, e);
        }

        // Built-ins in fixed order; a missing file falls back to its rules in memory.
        for (String id : BUILTIN_IDS) {
            // The id comparison is exact; a built-in whose file could not be read is replaced by
            // its in-memory defaults.
            presets.add(loaded.stream()
                    .filter(preset -> preset.id().equals(id))
                    .findFirst()
                    .orElseGet(() -> defaultsFor(id)));
        }

        // User presets alphabetically; the first file claiming a display name wins.
        loaded.stream()
                .filter(preset -> !preset.isBuiltin())
                .sorted(Comparator.comparing(preset -> preset.name().toLowerCase(java.util.Locale.ROOT)))
                .forEach(preset -> {
                    // find matches case-insensitively against everything already added, built-ins
                    // included, so a user preset named "full protect" is skipped; since the sort
                    // is stable, names differing only in case are kept in directory order and the
                    // first one listed wins.
                    if (find(preset.name()) != null) {
                        FavoriteItems.LOGGER.warn(
                                "Ignoring preset file '{}': the name '{}' is already used.",
                                preset.id(), preset.name());
                        return;
                    }
                    presets.add(preset);
                });

        // The stored name is matched case-insensitively; a null or unknown name selects the
        // fallback.
        ProtectPreset wanted = find(FavoriteItemsConfig.protectPreset);
        active = wanted != null ? wanted : fallback();
    }

    /**
     * The safest fallback preset — the build-protect one.
     */
    private static ProtectPreset fallback() {
        // The lookup goes by display name, so if the Build Protect file carries another name, the
        // in-memory defaults are returned, and that preset is not in the list.
        ProtectPreset build = find(DEFAULT_NAME);
        return build != null ? build : defaultsFor(BUILD_ID);
    }

    private static Path fileFor(String id) {
        return DIR.resolve(id + ".json");
    }

    /**
     * Reads one preset file with the policy's repair rules: unknown actions and values are logged
     * and dropped, a broken file is reset and rewritten, and a repaired file is saved again.
     * {@code null} when the file cannot be read at all.
     */
    private static ProtectPreset readFile(Path file) {
        String fileName = file.getFileName().toString();
        String id = fileName.substring(0, fileName.length() - ".json".length());
        // Built-in status comes only from the file name, never from the file content.
        boolean builtin = BUILTIN_IDS.contains(id);
        // A user preset without a usable name is named after its id.
        String defaultName = builtin ? builtinName(id) : id;
        ConfigReader reader;
        try {
            reader = ConfigReader.open(file);
        } catch (IOException e) {
            FavoriteItems.LOGGER.warn("Failed to read preset {}; {}.",
                    file, builtin ? "using the built-in defaults for it this session" : "skipping it", e);
            return null;
        }

        JsonObject root = reader.root();
        // Read straight after open, repaired() is taken to mean the file failed to parse.
        if (reader.repaired()) {
            // An unparseable file starts over: built-ins get their defaults, user presets an
            // empty rule set.
            ProtectPreset fresh = builtin ? defaultsFor(id) : new ProtectPreset(id, defaultName, false);
            save(fresh);
            reader.logRewrite();
            return fresh;
        }

        // A blank or whitespace-only name falls back to the default name, so "   " in custom.json
        // gives "Custom".
        String name = reader.string(root, "name", "", defaultName).trim();
        ProtectPreset preset = new ProtectPreset(id, name.isEmpty() ? defaultName : name, builtin);
        // Files older than the current format are read with the legacy rules and converted.
        boolean oldFormat = reader.integer(root, "version", "", 0, 0, Integer.MAX_VALUE) < FORMAT_VERSION;
        JsonObject actions = reader.object(root, "actions", "");
        if (actions != null) {
            for (Map.Entry<String, JsonElement> entry : actions.entrySet()) {
                String path = ConfigReader.child("actions", entry.getKey());
                // An unknown action key is dropped, and the remaining actions are still read.
                ProtectAction action = ProtectAction.byId(entry.getKey());
                if (action == null) {
                    reader.dropped(path, "unknown action");
                    continue;
                }
                // A non-object value is dropped and reported, while JSON null is skipped silently;
                // either way the action keeps its unset rule.
                if (!entry.getValue().isJsonObject()) {
                    if (!entry.getValue().isJsonNull()) {
                        reader.dropped(path, entry.getValue());
                    }
                    continue;
                }
                JsonObject data = entry.getValue().getAsJsonObject();
                if (oldFormat) {
                    readLegacyRule(reader, preset.rule(action), data, path);
                } else {
                    readRule(reader, preset.rule(action), data, path);
                }
            }
        }

        // Old-format files are always converted; current-format files are only saved again when
        // something was repaired.
        if (oldFormat) {
            migrate(file, preset);
        } else if (reader.repaired()) {
            save(preset);
            reader.logRewrite();
        }
        return preset;
    }

    /**
     * Reads a current-format rule: {@code whole} defaults to off and {@code keep} to 1
     * (clamped to 1..999).
     */
    private static void readRule(ConfigReader reader, ProtectRule rule, JsonObject data, String path) {
        // keep is only read when whole is false, so a file that sets both keeps the whole stack.
        if (reader.bool(data, "whole", path, false)) {
            rule.keepWhole();
        } else {
            rule.keepAt(reader.integer(data, "keep", path, 1, ProtectRule.MIN_KEEP, ProtectRule.MAX_KEEP));
        }
        readLists(reader, rule, data, path);
    }

    /**
     * Reads a pre-v3 rule (migration only): the click count is implied by the level.
     */
    private static void readLegacyRule(ConfigReader reader, ProtectRule rule, JsonObject data, String path) {
        // The level is trimmed and lowercased, so " Full " matches; an unknown or missing level
        // returns before the lists are read, leaving the rule unset.
        String level = reader.string(data, "level", path, "").trim().toLowerCase(java.util.Locale.ROOT);
        switch (level) {
            case LEGACY_LAST_ITEM -> rule.keepAt(1);
            case LEGACY_FULL -> rule.keepWhole();
            default -> {
                return;
            }
        }
        readLists(reader, rule, data, path);
    }

    private static void readLists(ConfigReader reader, ProtectRule rule, JsonObject data, String path) {
        // The rule's current lists are passed as defaults, so a missing include or exclude key
        // keeps what the rule already had.
        rule.setLists(
                reader.strings(data, "include", path, rule.include()),
                reader.strings(data, "exclude", path, rule.exclude()));
    }

    /**
     * Converts a pre-v3 preset file: the original is copied to {@code <file>.v2.bak} first, and
     * the file is only rewritten when that backup succeeds.
     */
    private static void migrate(Path file, ProtectPreset preset) {
        // "tools.json" is backed up as "tools.json.v2.bak"; REPLACE_EXISTING overwrites a backup
        // left by an earlier run.
        Path backup = file.resolveSibling(file.getFileName() + ".v2.bak");
        try {
            Files.copy(file, backup, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            FavoriteItems.LOGGER.warn("Failed to back up preset {} before converting it; "
                            + "keeping the old file.", file, e);
            // The old file stays unchanged, so it is read as old format and tried again on the
            // next load.
            return;
        }
        save(preset);
        FavoriteItems.LOGGER.info("Converted preset {} to format {}; the old file is kept as {}.",
                file, FORMAT_VERSION, backup);
    }

    /**
     * Writes a preset to its file.
     */
    public static void save(ProtectPreset preset) {
        FileData data = new FileData();
        data.version = FORMAT_VERSION;
        data.name = preset.name();
        for (ProtectAction action : ProtectAction.values()) {
            ProtectRule rule = preset.rule(action);
            // Unset rules are left out of the file; on reading, an absent action keeps the blank
            // rule the constructor made.
            if (!rule.added()) {
                continue;
            }
            RuleData ruleData = new RuleData();
            // Only one of the two fields is set, and Gson skips null fields by default, so the
            // file carries either "whole" or "keep", never both.
            if (rule.whole()) {
                ruleData.whole = true;
            } else {
                ruleData.keep = rule.keep();
            }
            // Lists are always written; "whole" and "keep" exclude each other.
            ruleData.include = rule.include();
            ruleData.exclude = rule.exclude();
            // Keyed by action.id(), the same string that ProtectAction.byId resolves when the file
            // is read back.
            data.actions.put(action.id(), ruleData);
        }
        Path file = fileFor(preset.id());
        try {
            // A failed write is only logged, and the in-memory preset is unchanged.
            JsonFiles.writeAtomically(GSON, file, data);
        } catch (IOException e) {
            FavoriteItems.LOGGER.warn("Failed to save preset {}.", file, e);
        }
    }

    /**
     * On-disk preset shape.
     */
    private static final class FileData {
        int version;
        String name;
        /**
         * A LinkedHashMap keeps the actions in enum order in the written file.
         */
        Map<String, RuleData> actions = new LinkedHashMap<>();
    }

    /**
     * On-disk rule shape; an unset {@code keep} or {@code whole} stays out of the file.
     */
    private static final class RuleData {
        /**
         * Boxed types stay null when unset, which is what lets Gson leave the field out of the
         * file.
         */
        Integer keep;
        Boolean whole;
        List<String> include;
        List<String> exclude;
    }

    // ---- Name validation and user preset CRUD (screen-facing) ----

    /**
     * Validates a name for a <em>new</em> preset — one not already existing (even as built-in).
     * No warning for blank ("nothing to save"); otherwise too-long or name-taken.
     */
    public static Optional<Component> validateNewName(String raw) {
        // A null name is handled like a blank one.
        String name = raw == null ? "" : raw.trim();
        if (name.isEmpty()) {
            return Optional.empty();
        }
        if (name.length() > MAX_NAME_LENGTH) {
            return Optional.of(Component.translatable(
                    "config.favoriteitems.preset_name_too_long", MAX_NAME_LENGTH));
        }
        // Two different names can sanitize to the same id and would then share a file, so the
        // derived id is checked as well as the display name.
        if (find(name) != null || idInUse(idFor(name))) {
            return Optional.of(Component.translatable("config.favoriteitems.preset_name_taken"));
        }
        return Optional.empty();
    }

    /**
     * Whether a preset already claims this id — built-ins included, compared regardless of case
     * so a new name cannot land on an existing preset's file.
     */
    private static boolean idInUse(String id) {
        for (ProtectPreset preset : presets) {
            if (preset.id().equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The file name for a display name: a sanitized name for user presets.
     */
    private static String idFor(String name) {
        return torririx.favoriteitems.util.FileNames.sanitize(name, "preset");
    }

    /**
     * Creates a new user preset as a copy of {@code copyFrom}'s rules, saves it, and returns it —
     * or {@code null} when the name is invalid or taken.
     */
    private static ProtectPreset create(String name, ProtectPreset copyFrom) {
        // The name is checked again here, so create refuses a name that was taken after an earlier
        // check.
        if (validateNewName(name).isPresent()) {
            return null;
        }
        String trimmed = name.trim();
        ProtectPreset created = copyFrom.copyAs(idFor(trimmed), trimmed);
        save(created);
        // The new preset is appended unsorted; the alphabetical order comes back on the next
        // load().
        presets.add(created);
        return created;
    }

    /**
     * Deletes a user preset and its file; a no-op for built-ins and {@code null}.
     */
    private static void delete(ProtectPreset preset) {
        // Built-ins are never deleted.
        if (preset == null || preset.isBuiltin()) {
            return;
        }
        try {
            Files.deleteIfExists(fileFor(preset.id()));
        } catch (IOException e) {
            FavoriteItems.LOGGER.warn("Failed to delete preset {}.", preset.id(), e);
            // On failure the preset stays in the list, matching the file that is still on disk.
            return;
        }
        presets.remove(preset);
    }

    /**
     * Rewrites all built-ins with their default rules, keeps the active pick and reloads.
     */
    private static void rewriteBuiltins() {
        for (String id : BUILTIN_IDS) {
            save(defaultsFor(id));
        }
        // The active name is recorded before load() so that load() selects it again; a built-in
        // whose name was customized is reset to its default name here and may then no longer be
        // found.
        FavoriteItemsConfig.protectPreset = active.name();
        load();
    }

    /**
     * Replaces the whole preset set with the screen's result and selects {@code activeName}.
     * Built-ins are never deleted; user presets that vanished from {@code result} are deleted;
     * presets without an id get a free one; changed presets are rewritten, identical ones are
     * left untouched. {@link #load()} rebuilds the registry.
     */
    public static void commit(List<ProtectPreset> result, String activeName) {
        java.util.HashSet<String> keep = new java.util.HashSet<>();
        for (ProtectPreset preset : result) {
            keep.add(preset.id());
        }
        // Iterates over a copy because delete removes entries from presets.
        for (ProtectPreset preset : new ArrayList<>(presets)) {
            if (!preset.isBuiltin() && !keep.contains(preset.id())) {
                delete(preset);
            }
        }
        for (ProtectPreset preset : result) {
            if (preset.id().isEmpty()) {
                // A preset without a file yet: saved under a free id derived from its name.
                save(preset.copy(freeId(idFor(preset.name())), preset.name(), false));
                continue;
            }
            // Compares against the list as it was before this commit's saves, because load() has
            // not run yet.
            ProtectPreset current = byId(preset.id());
            // Presets with the same name and rules are not written, so their files stay untouched.
            if (current != null && current.name().equals(preset.name())
                    && current.sameRules(preset)) {
                continue;
            }
            save(preset);
        }
        // load() matches this name case-insensitively and falls back to Build Protect when it is
        // not found.
        FavoriteItemsConfig.protectPreset = activeName;
        load();
    }

    private static ProtectPreset byId(String id) {
        for (ProtectPreset preset : presets) {
            if (preset.id().equals(id)) {
                return preset;
            }
        }
        return null;
    }

    private static String freeId(String base) {
        String id = base;
        int suffix = 2;
        // Checks both the list and the disk, so a stray file is not overwritten: with "tools"
        // taken, the loop tries "tools_2", then "tools_3".
        while (idInUse(id) || Files.exists(fileFor(id))) {
            id = base + "_" + suffix++;
        }
        return id;
    }

    /**
     * Applies the preset changes made in the preset screen when it closes: the built-ins are
     * reset first if requested, then the {@code deleteName} preset is deleted, and if a new
     * name was entered the selected preset ({@code selectedName}) is copied under it. The active
     * preset ends up as the created copy, or {@code selectedName} otherwise.
     */
    public static void applyScreenChanges(String selectedName, String newName, String deleteName,
                                          boolean resetBuiltins) {
        if (resetBuiltins) {
            // The reset runs first because rewriteBuiltins calls load(), which rebuilds the list
            // that the later steps search.
            rewriteBuiltins();
        }
        if (deleteName != null) {
            // find returns null for an unknown name, and delete ignores null as well as built-ins.
            delete(find(deleteName));
        }
        // Looked up after the delete, so if the selected preset was just deleted this gives null
        // and setActive falls back to Build Protect.
        ProtectPreset selected = find(selectedName);
        ProtectPreset target = selected;
        // A copy is only made for a non-blank name and an existing selection; an invalid or taken
        // name makes create return null and leaves the selection active.
        if (newName != null && !newName.isBlank() && selected != null) {
            ProtectPreset created = create(newName, selected);
            if (created != null) {
                target = created;
            }
        }
        // No load() follows these steps, so a created preset stays at the end of the list until
        // the next load.
        setActive(target);
    }
}
