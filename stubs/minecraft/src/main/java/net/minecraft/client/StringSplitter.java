// Stand-in for Minecraft: StringSplitter, written from the callers in favoriteitems.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

// Word wrapping by a width function; explicit newlines always break.
public class StringSplitter {
    private final ToIntFunction<String> width;

    public StringSplitter(ToIntFunction<String> width) {
        this.width = width;
    }

    public float stringWidth(String text) {
        return width.applyAsInt(text);
    }

    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        return splitLines(text.getString(), maxWidth, style);
    }

    /**
     * The style argument is ignored, so only the width function measures text; vanilla measures
     * each character with its style, so bold text wraps sooner there.
     */
    public List<FormattedText> splitLines(String text, int maxWidth, Style style) {
        List<FormattedText> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            wrap(paragraph, maxWidth, lines);
        }
        return lines;
    }

    private void wrap(String paragraph, int maxWidth, List<FormattedText> lines) {
        String rest = paragraph;
        while (width.applyAsInt(rest) > maxWidth) {
            int end = 0;
            int lastSpace = -1;
            while (end < rest.length()) {
                int next = rest.offsetByCodePoints(end, 1);
                if (width.applyAsInt(rest.substring(0, next)) > maxWidth) break;
                if (rest.charAt(end) == ' ') lastSpace = end;
                end = next;
            }
            int cut = lastSpace > 0 ? lastSpace : Math.max(end, rest.offsetByCodePoints(0, 1));
            lines.add(FormattedText.of(rest.substring(0, cut)));
            rest = rest.substring(cut);
            if (rest.startsWith(" ")) rest = rest.substring(1);
        }
        lines.add(FormattedText.of(rest));
    }
}
