package torririx.favoriteitems.config.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.GuiGraphicsExtractor.Kind;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.contents.TranslatableContents;

/** Plays the open screen as the typed lines do: it finds a control where the recorded draw put it and clicks there. */
final class ScreenDriver {
    static final Minecraft MC = Minecraft.getInstance();

    static {
        // What the start's Main does: the mod's lang file into the game's translations.
        try (var in = ScreenDriver.class.getResourceAsStream("/assets/favoriteitems/lang/en_us.json")) {
            Map<String, String> lang = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() { }.getType());
            TranslatableContents.TRANSLATIONS.putAll(lang);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private double mouseX = -1;
    private double mouseY = -1;

    Screen screen() {
        return MC.gui.screen();
    }

    /** The frame as drawn with the pointer where it is. */
    List<Drawn> draw() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(screen().width, screen().height);
        screen().extractRenderState(graphics, (int) mouseX, (int) mouseY, 1.0F);
        return graphics.drawn();
    }

    /** Every drawn text, one a line. */
    String text() {
        StringBuilder out = new StringBuilder();
        for (Drawn drawn : draw()) if (drawn.kind() == Kind.TEXT) out.append(drawn.what()).append('\n');
        return out.toString();
    }

    /** The text (exact) or texture (id part) drawn last, so on top; null when not drawn. Found with the pointer parked, so no hover text shows. */
    Drawn find(String what) {
        List<Drawn> found = all(what);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    Drawn find(Predicate<Drawn> test) {
        double x = mouseX;
        double y = mouseY;
        mouseX = -1;
        mouseY = -1;
        List<Drawn> drawn = draw();
        mouseX = x;
        mouseY = y;
        Drawn found = null;
        for (Drawn d : drawn) if (test.test(d)) found = d;
        return found;
    }

    /** A text (exact) or texture (id part) on the same row as a label, the one nearest to it across. */
    Drawn onRow(String what, String rowLabel) {
        return onRow(what, seek(rowLabel));
    }

    Drawn onRow(String what, Drawn label) {
        Drawn nearest = null;
        for (Drawn d : all(what)) {
            if (d.equals(label) || Math.abs(d.y() - label.y()) > 8) continue;
            if (nearest == null || Math.abs(d.x() - label.x()) < Math.abs(nearest.x() - label.x())) nearest = d;
        }
        return nearest;
    }

    /** A text field's value as drawn, with or without the blinking caret after it; null when not drawn. */
    Drawn typed(String value) {
        Drawn found = find(value + "_");
        return found != null ? found : find(value);
    }

    /** The first text (exact) or texture (id part) drawn under a label. */
    Drawn below(String what, String label) {
        int y = seek(label).y();
        return all(what).stream().filter(d -> d.y() > y).findFirst().orElse(null);
    }

    /** Every text (exact) or texture (id part) drawn, in drawing order. */
    List<Drawn> all(String what) {
        List<Drawn> found = new java.util.ArrayList<>();
        find(d -> (d.kind() == Kind.TEXT ? d.what().equals(what) : d.kind() == Kind.TEXTURE && d.what().contains(what)) && found.add(d));
        return found;
    }

    /** Like find, scrolling the page a notch at a time (down, then up) until it shows. */
    Drawn seek(String what) {
        return seek(what, () -> find(what));
    }

    Drawn seek(Predicate<Drawn> test) {
        return seek("a match", () -> find(test));
    }

    private Drawn seek(String what, java.util.function.Supplier<Drawn> finder) {
        for (int i = 0; i < 60; i++) {
            Drawn found = finder.get();
            if (found != null) return found;
            scroll(i < 20 ? -1 : 1);
        }
        assertNotNull(null, "not drawn: " + what + "\n" + text());
        return null;
    }

    ScreenDriver click(String what) {
        return click(seek(what));
    }

    ScreenDriver click(Drawn at) {
        assertNotNull(at);
        return click(at.x() + at.width() / 2.0, at.y() + at.height() / 2.0);
    }

    /** Button 1 down and up at the point. */
    ScreenDriver click(double x, double y) {
        press(x, y);
        return release(x, y);
    }

    ScreenDriver press(double x, double y) {
        mouseX = x;
        mouseY = y;
        screen().mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(1, 0)), false);
        return frame();
    }

    ScreenDriver drag(double x, double y) {
        double fromX = mouseX;
        double fromY = mouseY;
        mouseX = x;
        mouseY = y;
        screen().mouseDragged(new MouseButtonEvent(x, y, new MouseButtonInfo(1, 0)), x - fromX, y - fromY);
        return frame();
    }

    ScreenDriver release(double x, double y) {
        mouseX = x;
        mouseY = y;
        if (screen() != null) screen().mouseReleased(new MouseButtonEvent(x, y, new MouseButtonInfo(1, 0)));
        return frame();
    }

    ScreenDriver scroll(double amount) {
        screen().mouseScrolled(200, 100, 0, amount);
        return frame();
    }

    ScreenDriver key(int scancode) {
        screen().keyPressed(new KeyEvent(scancode, scancode, 0));
        return frame();
    }

    ScreenDriver type(String text) {
        text.codePoints().forEach(c -> screen().charTyped(new CharacterEvent(c, 0)));
        return frame();
    }

    // A player sees a frame between inputs, as the start draws one after each line.
    private ScreenDriver frame() {
        if (screen() != null) draw();
        return this;
    }
}
