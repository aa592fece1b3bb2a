// Stand-in for Minecraft: FormattedCharSequence, written from the callers in favoriteitems.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

// One drawable line of styled text; the stand-in keeps its plain text and style.
public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.EMPTY);

    String text();

    Style style();

    static FormattedCharSequence forward(String text, Style style) {
        record Line(String text, Style style) implements FormattedCharSequence {
        }
        return new Line(text, style);
    }
}
