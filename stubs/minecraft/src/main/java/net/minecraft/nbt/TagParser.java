// Stand-in for Minecraft: TagParser, written from the callers in favoriteitems.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Reads SNBT text: compounds, quoted or bare strings and integers. */
public final class TagParser {
    private final String text;
    private int cursor;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag parseCompoundFully(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        parser.skipWhitespace();
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.cursor != text.length()) throw parser.error("Trailing data found");
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + cursor + ": " + text);
    }

    private void skipWhitespace() {
        while (cursor < text.length() && Character.isWhitespace(text.charAt(cursor))) cursor++;
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWhitespace();
        if (cursor >= text.length() || text.charAt(cursor) != c) throw error("Expected '" + c + "'");
        cursor++;
    }

    private boolean peek(char c) {
        skipWhitespace();
        return cursor < text.length() && text.charAt(cursor) == c;
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (peek('}')) {
            cursor++;
            return tag;
        }
        do {
            skipWhitespace();
            String key = peek('"') || peek('\'') ? readQuoted() : readBare();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.put(key, readValue());
        } while (tryConsume(','));
        expect('}');
        return tag;
    }

    private boolean tryConsume(char c) {
        if (peek(c)) {
            cursor++;
            return true;
        }
        return false;
    }

    private Tag readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (peek('{')) return readCompound();
        if (peek('"') || peek('\'')) return StringTag.valueOf(readQuoted());
        String bare = readBare();
        if (bare.isEmpty()) throw error("Expected value");
        if (bare.matches("-?\\d+")) {
            try {
                return IntTag.valueOf(Integer.parseInt(bare));
            } catch (NumberFormatException e) {
                return StringTag.valueOf(bare);
            }
        }
        // Bare true and false stay string tags here, while Minecraft's parser reads them as byte
        // tags 1 and 0.
        return StringTag.valueOf(bare);
    }

    private String readBare() {
        int start = cursor;
        while (cursor < text.length()) {
            char c = text.charAt(cursor);
            // Character.isLetterOrDigit also accepts non-ASCII letters and digits, while
            // Minecraft's unquoted strings allow only ASCII letters, digits and _ - . +.
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '+')) break;
            cursor++;
        }
        return text.substring(start, cursor);
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(cursor++);
        StringBuilder out = new StringBuilder();
        while (cursor < text.length()) {
            char c = text.charAt(cursor++);
            // Any character after a backslash is kept literally here, while Minecraft's parser
            // rejects unknown escapes as an invalid escape sequence.
            if (c == '\\' && cursor < text.length()) {
                out.append(text.charAt(cursor++));
            } else if (c == quote) {
                return out.toString();
            } else {
                out.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }
}
