/*
 * Turns free text (a world folder name, a server address, a preset name) into something that is
 * safe as a single file name on every operating system, and shortens names to a byte budget.
 * sanitize replaces path separators, characters Windows reserves and control characters with
 * '_', drops trailing dots and spaces, and prefixes Windows device names (CON, NUL, COM1 ...)
 * so they stop being devices. truncateUtf8 cuts on a code point boundary.
 */
package torririx.favoriteitems.util;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;

/** File name helpers shared by the files the mod writes. */
public final class FileNames {
    /** Replaces every character that cannot appear in a file name. */
    private static final char REPLACEMENT = '_';
    /** Reserved on Windows in any folder and with any extension ("con.json" is still CON). */
    private static final Set<String> RESERVED = Set.of(
            "CON", "PRN", "AUX", "NUL",
            "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
            "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9");

    private FileNames() {
    }

    /**
     * {@code name} made safe as one file name on any OS, or {@code fallback} when nothing usable
     * is left (null, blank, or only dots and replaced characters). Example: {@code "play.example.net:25565"} gives
     * {@code "play.example.net_25565"}.
     */
    public static String sanitize(String name, String fallback) {
        if (name == null) {
            return fallback;
        }
        StringBuilder out = new StringBuilder(name.length());
        name.trim().codePoints().forEach(c -> {
            // Control characters, unpaired surrogates and the characters Windows reserves.
            boolean bad = c < 0x20 || c == 0x7F || (c >= 0x80 && c < 0xA0)
                    || (c >= Character.MIN_SURROGATE && c <= Character.MAX_SURROGATE)
                    || "/\\:*?\"<>|".indexOf(c) >= 0;
            out.appendCodePoint(bad ? REPLACEMENT : c);
        });
        // Windows silently drops trailing dots and spaces, so "a." and "a" would be one file.
        int end = out.length();
        while (end > 0 && (out.charAt(end - 1) == '.' || out.charAt(end - 1) == ' ')) {
            end--;
        }
        out.setLength(end);
        String result = out.toString();
        // Nothing but dots, blanks and replaced characters carries no name.
        if (result.chars().allMatch(c -> c == '.' || c == ' ' || c == REPLACEMENT)) {
            return fallback;
        }
        // The device check looks at the part before the first dot: "com1.backup" is COM1 too.
        int dot = result.indexOf('.');
        String stem = (dot < 0 ? result : result.substring(0, dot)).trim().toUpperCase(Locale.ROOT);
        if (RESERVED.contains(stem)) {
            result = REPLACEMENT + result;
        }
        return result;
    }

    /**
     * {@code text} cut to at most {@code maxBytes} bytes of UTF-8, never splitting a code point
     * (a surrogate pair stays whole or goes whole).
     */
    public static String truncateUtf8(String text, int maxBytes) {
        if (text.getBytes(StandardCharsets.UTF_8).length <= maxBytes) {
            return text;
        }
        int bytes = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            int size = codePoint < 0x80 ? 1 : codePoint < 0x800 ? 2 : codePoint < 0x10000 ? 3 : 4;
            if (bytes + size > maxBytes) {
                break;
            }
            bytes += size;
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }
}
