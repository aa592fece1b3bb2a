// Stand-in for Minecraft: TranslatableContents, written from the callers in favoriteitems.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;

/**
 * Lookups use the static TRANSLATIONS map, which starts with three entries, not Minecraft's loaded
 * language.
 */
public final class TranslatableContents implements ComponentContents {
    // Translations by key, filled from the lang files; a missing key shows as the key itself.
    public static final Map<String, String> TRANSLATIONS = new ConcurrentHashMap<>(Map.of(
            "options.on", "ON",
            "options.off", "OFF",
            "container.enderchest", "Ender Chest"));

    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public String getFallback() {
        return fallback;
    }

    public Object[] getArgs() {
        return args;
    }

    public static String translate(String key) {
        return TRANSLATIONS.getOrDefault(key, key);
    }

    @Override
    public String resolve() {
        String format = TRANSLATIONS.get(key);
        if (format == null) format = fallback != null ? fallback : key;
        return format(format, args);
    }

    // Fills %s and %n$s with the arguments (components by their text) and turns %% into %.
    private static String format(String format, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%' || i + 1 >= format.length()) {
                out.append(c);
                continue;
            }
            char d = format.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                out.append(arg(args, next++));
                i++;
            } else {
                int dollar = format.indexOf("$s", i + 1);
                String digits = dollar > 0 ? format.substring(i + 1, dollar) : "";
                if (!digits.isEmpty() && digits.chars().allMatch(Character::isDigit)) {
                    out.append(arg(args, Integer.parseInt(digits) - 1));
                    i = dollar + 1;
                } else {
                    out.append(c);
                }
            }
        }
        return out.toString();
    }

    /**
     * A missing argument index gives an empty string here, whereas in Minecraft such a template
     * fails to format and the raw template is shown.
     */
    private static String arg(Object[] args, int index) {
        if (index < 0 || index >= args.length) return "";
        Object arg = args[index];
        return arg instanceof FormattedText text ? text.getString() : String.valueOf(arg);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
