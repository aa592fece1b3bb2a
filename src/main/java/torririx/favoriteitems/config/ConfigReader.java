/*
 * Reads a JSON config file and hands out typed values without ever failing on bad content. open()
 * parses the file once and keeps the root object. Callers then pull each setting through the typed
 * accessors, passing a parent object, a key and a dotted path used only in log messages. Every
 * rejected value is logged and sets a shared flag. Once all reads are done, the caller checks
 * repaired() and may rewrite the file, then call logRewrite().
 */
package torririx.favoriteitems.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import torririx.favoriteitems.FavoriteItems;

/**
 * Fault-tolerant reader for the mod's config files.
 *
 * <p>This reader only reports problems and hands out defaults for broken values. Every problem is logged against the
 * offending path, and {@link #repaired()} tells the caller to write the cleaned-up configuration back to disk.
 */
final class ConfigReader {
    private static final String BROKEN_SUFFIX = ".broken";
    /** The parsed root object; never {@code null}. */
    private final JsonObject root;
    /**
     * Used only to name the file in log messages.
     */
    private final Path file;
    /**
     * Starts true when open() had to reset the file. invalid() and dropped() set it, and nothing
     * clears it, so a single bad value is enough to request a rewrite.
     */
    private boolean repaired;

    /**
     * Only open() builds instances, so root is always a parsed object or a fresh empty one.
     */
    private ConfigReader(Path file, JsonObject root, boolean repaired) {
        this.file = file;
        this.root = root;
        this.repaired = repaired;
    }

    /**
     * Reads {@code file}. A file that is not valid JSON, or whose root is not an object, is backed up next to itself and
     * reset to defaults instead of throwing; the reader then reports itself as repaired.
     */
    static ConfigReader open(Path file) throws IOException {
        // A read failure, including malformed UTF-8, is thrown to the caller instead of triggering
        // the reset below.
        String text = Files.readString(file, StandardCharsets.UTF_8);
        try {
            JsonElement parsed = JsonParser.parseString(text);
            // Valid JSON whose root is not an object, such as an array or a bare number, falls
            // through to the same reset as a parse error.
            if (parsed.isJsonObject()) return new ConfigReader(file, parsed.getAsJsonObject(), false);
        } catch (JsonParseException ignored) {
            // Handled below: a file this broken is backed up and reset.
        }
        // For settings.json the backup is settings.json.broken. REPLACE_EXISTING means only the
        // most recent broken copy is kept.
        Path backup = file.resolveSibling(file.getFileName() + BROKEN_SUFFIX);
        try {
            Files.copy(file, backup, StandardCopyOption.REPLACE_EXISTING);
            FavoriteItems.LOGGER.warn("{} is not valid JSON; it is reset to defaults and the old file is kept as {}.", file, backup);
        } catch (IOException e) {
            // A failed backup is only logged; the reset still happens.
            FavoriteItems.LOGGER.warn("{} is not valid JSON; it is reset to defaults (the old file could not be backed up).", file, e);
        }
        // With an empty root every accessor returns its fallback, and the true flag makes the
        // caller write a complete file.
        return new ConfigReader(file, new JsonObject(), true);
    }

    JsonObject root() {
        return root;
    }

    /** Whether any problem was found, i.e. whether the file on disk ought to be rewritten. */
    boolean repaired() {
        return repaired;
    }

    /** Logs that the caller rewrote the file with the repaired values. */
    void logRewrite() {
        FavoriteItems.LOGGER.warn("Rewrote {} with the repaired values.", file);
    }

    /**
     * Marks the file for rewrite. raw is logged as found, while fallback only describes the
     * replacement in the message.
     */
    void invalid(String path, Object raw, Object fallback) {
        repaired = true;
        FavoriteItems.LOGGER.warn("{}: \"{}\" has an invalid value {}; reset to {}.", file.getFileName(), path, raw, fallback);
    }

    void dropped(String path, Object raw) {
        repaired = true;
        FavoriteItems.LOGGER.warn("{}: removed invalid \"{}\" ({}).", file.getFileName(), path, raw);
    }

    // ---- Typed accessors. Each returns the fallback when the key is missing or its value is unusable. ----

    static String child(String path, String key) {
        // An empty path yields the bare key. For example, child("styles", "star") gives
        // "styles.star".
        return path.isEmpty() ? key : path + "." + key;
    }

    JsonObject object(JsonObject parent, String key, String path) {
        JsonElement element = parent.get(key);
        // A missing key and an explicit JSON null both return null without being logged.
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonObject()) return element.getAsJsonObject();
        // A present value that is not an object is logged and also gives null, so the caller
        // cannot tell it apart from an absent key.
        invalid(child(path, key), element, "default");
        return null;
    }

    boolean bool(JsonObject parent, String key, String path, boolean fallback) {
        JsonPrimitive primitive = primitive(parent, key, path, fallback);
        if (primitive == null) return fallback;
        // Only JSON true or false is accepted; the string "true" or the number 1 falls back.
        if (primitive.isBoolean()) return primitive.getAsBoolean();
        invalid(child(path, key), primitive, fallback);
        return fallback;
    }

    /** A whole number within {@code [min, max]}; anything else falls back. */
    int integer(JsonObject parent, String key, String path, int fallback, int min, int max) {
        JsonPrimitive primitive = primitive(parent, key, path, fallback);
        if (primitive == null) return fallback;
        if (primitive.isNumber()) {
            double value = primitive.getAsDouble();
            // 50 and 50.0 pass and return 50. 50.5 fails the rint check, 150 fails when max is
            // 100, and a quoted "50" is not a number, so it falls back.
            if (value == Math.rint(value) && value >= min && value <= max) return (int) value;
        }
        invalid(child(path, key), primitive, fallback);
        return fallback;
    }

    String string(JsonObject parent, String key, String path, String fallback) {
        JsonPrimitive primitive = primitive(parent, key, path, fallback);
        if (primitive == null) return fallback;
        if (primitive.isString()) return primitive.getAsString();
        invalid(child(path, key), primitive, fallback);
        return fallback;
    }

    int color(JsonObject parent, String key, String path, int fallback) {
        JsonPrimitive primitive = primitive(parent, key, path, FavoriteItemsConfig.formatColor(fallback));
        if (primitive == null) return fallback;
        // Only strings are parsed. "#80c71f" gives 0x80C71F, while a bare JSON number such as
        // 8439583 is rejected.
        Integer parsed = primitive.isString() ? FavoriteItemsConfig.parseColor(primitive.getAsString()) : null;
        if (parsed != null) return parsed;
        invalid(child(path, key), primitive, FavoriteItemsConfig.formatColor(fallback));
        return fallback;
    }

    /** Matches enum constants by case-insensitive name. */
    <E extends Enum<E>> E enumValue(JsonObject parent, String key, String path, Class<E> type, E fallback) {
        return parse(parent, key, path, fallback, raw -> {
            // parse() has already trimmed the string, so " star " also matches STAR.
            for (E constant : type.getEnumConstants()) if (constant.name().equalsIgnoreCase(raw)) return constant;
            return null;
        });
    }

    /** Runs the trimmed string value through a parser; non-strings and {@code null} results fall back. */
    <T> T parse(JsonObject parent, String key, String path, T fallback, Function<String, T> parser) {
        JsonPrimitive primitive = primitive(parent, key, path, fallback);
        if (primitive == null) return fallback;
        // The parser is called only for strings. If it returns null, the value counts as invalid,
        // so a parser signals rejection by returning null.
        T parsed = primitive.isString() ? parser.apply(primitive.getAsString().trim()) : null;
        if (parsed != null) return parsed;
        invalid(child(path, key), primitive, fallback);
        return fallback;
    }

    /** A list of strings: a missing key or a non-array keeps {@code fallback}, non-string items are dropped. */
    List<String> strings(JsonObject parent, String key, String path, List<String> fallback) {
        JsonElement element = parent.get(key);
        // A missing key returns the fallback list itself, not a new list.
        if (element == null || element.isJsonNull()) return fallback;
        if (!element.isJsonArray()) {
            invalid(child(path, key), element, fallback);
            return fallback;
        }
        // Even an empty array yields a new empty list rather than the fallback.
        ArrayList<String> result = new ArrayList<>();
        JsonArray array = element.getAsJsonArray();
        for (int i = 0; i < array.size(); i++) {
            JsonElement item = array.get(i);
            // For example, ["a", 3] under key "list" yields ["a"] and logs "list[1]" as dropped,
            // which also marks the file for rewrite.
            if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isString()) result.add(item.getAsString());
            else dropped(String.format(Locale.ROOT, "%s[%d]", child(path, key), i), item);
        }
        return result;
    }

    /**
     * This is the first step of every scalar accessor. It returns null for an absent value or JSON
     * null, and it logs objects and arrays as invalid; fallback is used only for that message.
     */
    private JsonPrimitive primitive(JsonObject parent, String key, String path, Object fallback) {
        JsonElement element = parent.get(key);
        if (element == null || element.isJsonNull()) return null;
        if (element.isJsonPrimitive()) return element.getAsJsonPrimitive();
        invalid(child(path, key), element, fallback);
        return null;
    }
}
