// Stand-in for Minecraft: Font, written from the callers in favoriteitems.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

// Fixed metrics: every character is 6 pixels wide, a line is 9 pixels high.
public class Font {
    public static final int CHAR_WIDTH = 6;

    public final int lineHeight = 9;
    private final StringSplitter splitter = new StringSplitter(this::width);

    public int width(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return width(text.text());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        return plainSubstrByWidth(text, maxWidth, false);
    }

    // The longest start (or, with tail, the longest end) of the text that fits in maxWidth.
    public String plainSubstrByWidth(String text, int maxWidth, boolean tail) {
        int count = Math.max(0, maxWidth / CHAR_WIDTH);
        int length = text.codePointCount(0, text.length());
        if (count >= length) return text;
        return tail
                ? text.substring(text.offsetByCodePoints(0, length - count))
                : text.substring(0, text.offsetByCodePoints(0, count));
    }

    public List<FormattedCharSequence> split(FormattedText text, int maxWidth) {
        Style style = text instanceof net.minecraft.network.chat.Component c ? c.getStyle() : Style.EMPTY;
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (FormattedText line : splitter.splitLines(text, maxWidth, style)) {
            lines.add(FormattedCharSequence.forward(line.getString(), style));
        }
        return lines;
    }

    public StringSplitter getSplitter() {
        return splitter;
    }
}
