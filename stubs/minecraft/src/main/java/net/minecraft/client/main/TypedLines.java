// Stand-in internal (not vanilla API): the table of typed lines the stand-in client's Main reads, and what it prints after each.
package net.minecraft.client.main;

import java.io.PrintStream;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;

// Each line starts with its word; the handler registered for that word runs it. After each line
// what a player would see change is printed, each on a line starting with two spaces.
public final class TypedLines {
    @FunctionalInterface
    public interface Handler {
        void run(Line line) throws Exception;
    }

    // Other stand-in jars add their own lines; found with java.util.ServiceLoader.
    public interface Provider {
        void register(TypedLines lines);
    }

    // A line that cannot be run as typed; printed as "? <reason>".
    public static final class Unusable extends RuntimeException {
        public Unusable(String reason) {
            super(reason);
        }
    }

    private record Entry(String usage, Handler handler) {
    }

    private final Map<String, Entry> table = new TreeMap<>();
    private final Minecraft minecraft;
    private final LoaderHooks hooks;
    private final PrintStream out;
    private boolean stopped;
    // Where the pointer is, in GUI coordinates (the mouse lines move it), and client ticks run so far.
    public double mouseX;
    public double mouseY;
    public long ticks;

    public TypedLines(Minecraft minecraft, LoaderHooks hooks, PrintStream out) {
        this.minecraft = minecraft;
        this.hooks = hooks;
        this.out = out;
        this.mouseX = minecraft.getWindow().getGuiScaledWidth() / 2.0;
        this.mouseY = minecraft.getWindow().getGuiScaledHeight() / 2.0;
    }

    public void register(String word, String usage, Handler handler) {
        table.put(word, new Entry(usage, handler));
    }

    public Iterable<String> usages() {
        return table.values().stream().map(Entry::usage).toList();
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    // Null in a vanilla run (no loader jar on the class path).
    public LoaderHooks hooks() {
        return hooks;
    }

    public void stop() {
        stopped = true;
    }

    public boolean stopped() {
        return stopped;
    }

    public void print(String text) {
        out.println("  " + text);
    }

    // Echoes and runs one typed line, then prints what changed. Blank lines and # comments are skipped.
    public void run(String text) {
        String typed = text.strip();
        if (typed.isEmpty() || typed.startsWith("#")) return;
        out.println("> " + typed);
        Screen screenBefore = minecraft.gui.screen();
        Component overlayBefore = minecraft.gui.hud.overlayMessage();
        int soundsBefore = minecraft.getSoundManager().played().size();
        int chatBefore = minecraft.gui.getChat().messages().size();
        LocalPlayer playerBefore = minecraft.player;
        int droppedBefore = playerBefore == null ? 0 : playerBefore.dropped.size();
        int swingsBefore = playerBefore == null ? 0 : playerBefore.swings;
        Line line = new Line(typed);
        Entry entry = table.get(line.words[0]);
        try {
            if (entry == null) throw new Unusable("unknown line '" + line.words[0] + "' (help lists the lines)");
            entry.handler.run(line);
            drawFrame();
        } catch (Unusable e) {
            out.println("? " + e.getMessage());
        } catch (Throwable t) {
            out.println("  ! thrown while running the line:");
            t.printStackTrace(out);
        }
        Screen screen = minecraft.gui.screen();
        if (screen != screenBefore) {
            print(screen == null ? "screen: closed" : "screen: " + describe(screen));
        }
        Component overlay = minecraft.gui.hud.overlayMessage();
        if (overlay != null && overlay != overlayBefore) print("actionbar: " + overlay.getString());
        var sounds = minecraft.getSoundManager().played();
        for (SimpleSoundInstance sound : sounds.subList(soundsBefore, sounds.size())) {
            print("sound: " + sound.getIdentifier() + " pitch " + sound.getPitch());
        }
        var chat = minecraft.gui.getChat().messages();
        for (Component message : chat.subList(chatBefore, chat.size())) print("chat: " + message.getString());
        LocalPlayer player = minecraft.player;
        if (player != null) {
            boolean same = player == playerBefore;
            for (ItemEntity drop : player.dropped.subList(same ? droppedBefore : 0, player.dropped.size())) {
                print("dropped: entity " + drop.getId() + ": " + WorldLines.describe(drop.getItem()));
            }
            if (player.swings > (same ? swingsBefore : 0)) {
                print("swing: " + (player.swingingArm == InteractionHand.OFF_HAND ? "off hand" : "main hand"));
            }
        }
    }

    public static String describe(Screen screen) {
        String name = screen.getClass().getSimpleName();
        return (name.isEmpty() ? screen.getClass().getName() : name) + " \"" + screen.getTitle().getString() + "\"";
    }

    // A player sees a frame between any two inputs; screens that update on drawing get it here.
    private void drawFrame() {
        var window = minecraft.getWindow();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        minecraft.gui.extractRenderState(graphics, (int) mouseX, (int) mouseY, DeltaTracker.ONE);
    }

    // One typed line split into words; word 0 names the line, arguments count from 1.
    public final class Line {
        private final String text;
        private final String[] words;

        private Line(String text) {
            this.text = text;
            this.words = text.split("\\s+");
            words[0] = words[0].toLowerCase();
        }

        public TypedLines lines() {
            return TypedLines.this;
        }

        public Minecraft minecraft() {
            return minecraft;
        }

        public LoaderHooks hooks() {
            return hooks;
        }

        // Number of arguments after the line's word.
        public int size() {
            return words.length - 1;
        }

        public String word(int i, String what) {
            if (i >= words.length) throw new Unusable("missing " + what + " (usage: " + usage() + ")");
            return words[i];
        }

        public String word(int i, String what, String fallback) {
            return i < words.length ? words[i] : fallback;
        }

        public double number(int i, String what) {
            String word = word(i, what);
            try {
                return Double.parseDouble(word);
            } catch (NumberFormatException e) {
                throw new Unusable(what + " must be a number, not '" + word + "'");
            }
        }

        // The text from argument i to the end, spacing kept as typed.
        public String rest(int i, String what) {
            String[] parts = text.split("\\s+", i + 1);
            if (parts.length <= i) throw new Unusable("missing " + what + " (usage: " + usage() + ")");
            return parts[i];
        }

        public Unusable fail(String reason) {
            return new Unusable(reason);
        }

        public void print(String text) {
            TypedLines.this.print(text);
        }

        private String usage() {
            Entry entry = table.get(words[0]);
            return entry == null ? words[0] : entry.usage;
        }
    }
}
