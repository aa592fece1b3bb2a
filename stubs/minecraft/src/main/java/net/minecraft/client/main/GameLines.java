// Stand-in internal (not vanilla API): the stand-in client's own typed lines (world, ticks, keys, mouse, chat, screens).
package net.minecraft.client.main;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

// Input follows vanilla's keyboard and mouse handlers: an open screen gets the event first; key
// mappings are pressed only with no screen open, and released whatever is open.
final class GameLines {
    // SDL3 scancodes by name; mouse buttons are 1 left, 2 middle, 3 right.
    static final Map<String, Integer> KEYS = new TreeMap<>();
    private static final Map<String, Integer> BUTTONS = Map.of("left", 1, "middle", 2, "right", 3);
    // Held modifier keys and their SDL3 modifier bits.
    private static final int[][] MODIFIERS = {{225, 0x0001}, {229, 0x0002}, {224, 0x0040}, {228, 0x0080}, {226, 0x0100}, {230, 0x0200}};
    // Vanilla's 250 ms for a double click, in ticks.
    private static final int DOUBLE_CLICK_TICKS = 5;

    static {
        String[][] named = {{"enter", "40"}, {"escape", "41"}, {"backspace", "42"}, {"tab", "43"}, {"space", "44"},
                {"delete", "76"}, {"right", "79"}, {"left", "80"}, {"down", "81"}, {"up", "82"},
                {"lctrl", "224"}, {"lshift", "225"}, {"lalt", "226"}, {"rctrl", "228"}, {"rshift", "229"}, {"ralt", "230"}};
        for (String[] key : named) KEYS.put(key[0], Integer.parseInt(key[1]));
        for (char c = 'a'; c <= 'z'; c++) KEYS.put(String.valueOf(c), 4 + c - 'a');
        for (int i = 1; i <= 9; i++) KEYS.put(String.valueOf(i), 29 + i);
        KEYS.put("0", 39);
        for (int i = 1; i <= 12; i++) KEYS.put("f" + i, 57 + i);
    }

    private final TypedLines lines;
    private final Minecraft minecraft;
    private int heldButton = -1;
    private Screen lastClickScreen;
    private int lastClickButton;
    private double lastClickX;
    private double lastClickY;
    private long lastClickTick = Long.MIN_VALUE / 2;
    // What the servers keep of the player between visits in this run: the inventory, by "world <folder>" or "server <address>".
    private final Map<String, ItemStack[]> kept = new HashMap<>();
    private String visited;
    // The level of each world or server when left (its game time, blocks and entities); it goes on from there.
    private final Map<String, ClientLevel> levels = new HashMap<>();

    private GameLines(TypedLines lines) {
        this.lines = lines;
        this.minecraft = lines.minecraft();
    }

    static void register(TypedLines lines) {
        GameLines game = new GameLines(lines);
        lines.register("help", "help", line -> lines.usages().forEach(line::print));
        lines.register("exit", "exit", line -> lines.stop());
        lines.register("join", "join world <folder> | join server <address>", game::join);
        lines.register("quit", "quit", line -> game.quit());
        lines.register("tick", "tick [n]", game::tick);
        lines.register("chat", "chat <text or /command>", game::chat);
        lines.register("bind", "bind <key mapping> <key|mouse.left|mouse.middle|mouse.right|none>", game::bind);
        lines.register("key", "key <key> [down|up]", game::key);
        lines.register("type", "type <text>", game::type);
        lines.register("move", "move <x> <y>", line -> game.moveTo(line));
        lines.register("click", "click <x> <y> [left|middle|right]", line -> game.button(line, true));
        lines.register("release", "release <x> <y> [left|middle|right]", line -> game.button(line, false));
        lines.register("drag", "drag <x> <y> [left|middle|right]", game::drag);
        lines.register("scroll", "scroll <x> <y> <amount>", game::scroll);
        lines.register("screen", "screen", game::screen);
        lines.register("hud", "hud", game::hud);
        lines.register("configscreen", "configscreen <modid>", line -> game.configScreen(line, false));
        lines.register("modmenu", "modmenu <modid>", line -> game.configScreen(line, true));
    }

    // Leaves any world first, as vanilla disconnects before connecting elsewhere.
    private void join(TypedLines.Line line) throws Exception {
        String kind = line.word(1, "world or server");
        if (!kind.equals("world") && !kind.equals("server")) throw line.fail("join world <folder> or join server <address>");
        String target = line.rest(2, kind.equals("server") ? "address" : "folder");
        if (kind.equals("world") && (target.contains("/") || target.contains("\\") || target.startsWith("."))) {
            throw line.fail("a world folder is a plain name, not '" + target + "'");
        }
        if (minecraft.level != null) quit();
        if (kind.equals("world")) {
            Path save = minecraft.gameDirectory.toPath().resolve("saves").resolve(target);
            Files.createDirectories(save);
            minecraft.setSingleplayerServer(new IntegratedServer(save));
        } else {
            minecraft.setCurrentServer(new ServerData("Minecraft Server", target));
        }
        minecraft.gui.setScreen(null);
        // The level left at this world or server earlier in the run is reused as the same object,
        // and a target not yet visited gets a new empty one; vanilla builds a fresh client level
        // from the server at each join.
        minecraft.level = levels.getOrDefault(kind + " " + target, new ClientLevel());
        minecraft.player = new LocalPlayer();
        minecraft.player.setLevel(minecraft.level);
        minecraft.gameMode = new MultiPlayerGameMode(minecraft);
        line.print("joined " + kind + " " + target);
        if (line.hooks() != null) line.hooks().onJoin(minecraft);
        // Then the server sends the inventory it kept (vanilla: the inventory menu's contents after the login).
        visited = kind + " " + target;
        // The kept inventory lives only in this map for the run, so none of it reaches the save
        // folder, unlike vanilla, where the server stores it; a first visit gets an empty array
        // and so every slot empty.
        ItemStack[] items = kept.getOrDefault(visited, new ItemStack[0]);
        List<ItemStack> contents = new ArrayList<>();
        for (Slot slot : minecraft.player.inventoryMenu.slots) {
            int index = slot.container instanceof Inventory ? slot.getContainerSlot() : -1;
            contents.add(index >= 0 && index < items.length ? items[index].copy() : ItemStack.EMPTY);
        }
        minecraft.player.connection.handleContainerContent(
                new ClientboundContainerSetContentPacket(InventoryMenu.CONTAINER_ID, 0, contents, ItemStack.EMPTY));
    }

    void quit() {
        if (minecraft.level == null) throw new TypedLines.Unusable("not in a world");
        if (lines.hooks() != null) lines.hooks().onQuit(minecraft);
        minecraft.gui.setScreen(null);
        Inventory inventory = minecraft.player.getInventory();
        ItemStack[] items = new ItemStack[inventory.getContainerSize()];
        for (int i = 0; i < items.length; i++) items[i] = inventory.getItem(i).copy();
        kept.put(visited, items);
        levels.put(visited, minecraft.level);
        minecraft.player = null;
        minecraft.level = null;
        minecraft.setSingleplayerServer(null);
        minecraft.setCurrentServer(null);
        lines.print("left the world");
    }

    private void tick(TypedLines.Line line) {
        double n = line.size() > 0 ? line.number(1, "tick count") : 1;
        if (n < 1 || n != Math.floor(n)) throw line.fail("tick count must be a whole number above 0");
        // Ticks run only when asked, back to back, not at vanilla's 20 per second of wall time.
        for (int i = 0; i < n; i++) {
            lines.ticks++;
            if (line.hooks() != null) line.hooks().onTickStart(minecraft);
            minecraft.tick();
            if (line.hooks() != null) line.hooks().onTickEnd(minecraft);
        }
    }

    // A /command goes to the loader's client commands; otherwise it would go to the server, which
    // knows none here. Plain text comes back from the server as the player's chat line.
    private void chat(TypedLines.Line line) {
        String text = line.rest(1, "text");
        if (minecraft.player == null) throw line.fail("chat needs a world (join one first)");
        if (text.startsWith("/")) {
            if (line.hooks() == null || !line.hooks().runClientCommand(text.substring(1))) {
                // A command that no loader hook takes is answered here with the unknown command
                // message, where vanilla would send it on to the server.
                minecraft.gui.getChat().addMessage(Component.translatable("command.unknown.command"));
            }
        } else {
            // The line goes straight into the chat under the fixed name Player, with no server
            // round trip, unlike vanilla, which sends it to the server and shows what comes back.
            minecraft.gui.getChat().addMessage(Component.literal("<Player> " + text));
        }
    }

    // As the controls screen, which lists the game's key mappings: the mapping takes the key (none unbinds it).
    private void bind(TypedLines.Line line) {
        String name = line.word(1, "key mapping");
        KeyMapping mapping = null;
        List<String> known = new ArrayList<>();
        for (KeyMapping m : minecraft.options.keyMappings) {
            known.add(m.getName());
            if (m.getName().equals(name)) mapping = m;
        }
        if (mapping == null) throw line.fail("no key mapping '" + name + "' in the controls; known: " + String.join(", ", known));
        String keyName = line.word(2, "key").toLowerCase();
        InputConstants.Key key;
        if (keyName.equals("none")) {
            key = InputConstants.UNKNOWN;
        } else if (keyName.startsWith("mouse.")) {
            key = InputConstants.Type.MOUSE.getOrCreate(mouseButton(line, keyName.substring(6)));
        } else {
            key = InputConstants.Type.KEYBOARD.getOrCreate(scancode(line, keyName));
        }
        mapping.setKey(key);
        line.print("bound: " + name + " = " + keyName + " (" + key.getName() + ")");
    }

    private void key(TypedLines.Line line) {
        int code = scancode(line, line.word(1, "key").toLowerCase());
        String edge = line.word(2, "edge", "press");
        switch (edge) {
            case "press" -> {
                keyEdge(code, true);
                keyEdge(code, false);
            }
            case "down" -> keyEdge(code, true);
            case "up" -> keyEdge(code, false);
            default -> throw line.fail("a key goes down or up, not '" + edge + "'");
        }
    }

    private void keyEdge(int code, boolean down) {
        InputConstants.setKeyDown(code, down);
        KeyEvent event = new KeyEvent(code, code, modifiers());
        Screen screen = minecraft.gui.screen();
        if (screen != null && (down ? screen.keyPressed(event) : screen.keyReleased(event))) return;
        InputConstants.Key key = InputConstants.Type.KEYBOARD.getOrCreate(code);
        mappingEdge(key, down);
    }

    private void mappingEdge(InputConstants.Key key, boolean down) {
        if (!down) {
            KeyMapping.set(key, false);
        } else if (minecraft.gui.screen() == null) {
            KeyMapping.set(key, true);
            KeyMapping.click(key);
        }
    }

    private void type(TypedLines.Line line) {
        String text = line.rest(1, "text");
        Screen screen = openScreen(line);
        text.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, modifiers())));
    }

    private void moveTo(TypedLines.Line line) {
        double x = line.number(1, "x");
        double y = line.number(2, "y");
        lines.mouseX = x;
        lines.mouseY = y;
        Screen screen = minecraft.gui.screen();
        if (screen != null) screen.mouseMoved(x, y);
    }

    // A click counts as a double click when the last one was on the same screen, point and button
    // fewer than 5 ticks before.
    private void button(TypedLines.Line line, boolean down) {
        moveTo(line);
        int button = mouseButton(line, line.word(3, "button", "left"));
        MouseButtonEvent event = new MouseButtonEvent(lines.mouseX, lines.mouseY, new MouseButtonInfo(button, modifiers()));
        heldButton = down ? button : -1;
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            mappingEdge(InputConstants.Type.MOUSE.getOrCreate(button), down);
        } else if (down) {
            boolean doubleClick = screen == lastClickScreen && button == lastClickButton && lines.mouseX == lastClickX
                    && lines.mouseY == lastClickY && lines.ticks - lastClickTick < DOUBLE_CLICK_TICKS;
            lastClickScreen = screen;
            lastClickButton = button;
            lastClickX = lines.mouseX;
            lastClickY = lines.mouseY;
            lastClickTick = lines.ticks;
            screen.mouseClicked(event, doubleClick);
        } else {
            screen.mouseReleased(event);
        }
    }

    private void drag(TypedLines.Line line) {
        Screen screen = openScreen(line);
        double fromX = lines.mouseX;
        double fromY = lines.mouseY;
        int button = line.size() > 2 ? mouseButton(line, line.word(3, "button")) : heldButton != -1 ? heldButton : 1;
        moveTo(line);
        MouseButtonEvent event = new MouseButtonEvent(lines.mouseX, lines.mouseY, new MouseButtonInfo(button, modifiers()));
        screen.mouseDragged(event, lines.mouseX - fromX, lines.mouseY - fromY);
    }

    private void scroll(TypedLines.Line line) {
        Screen screen = openScreen(line);
        double amount = line.number(3, "amount");
        moveTo(line);
        // The horizontal amount is always 0, so only vertical scrolling reaches the screen;
        // vanilla passes both axes from the mouse.
        screen.mouseScrolled(lines.mouseX, lines.mouseY, 0, amount);
    }

    private void screen(TypedLines.Line line) {
        Screen screen = openScreen(line);
        GuiGraphicsExtractor graphics = graphics();
        // The partial tick is fixed at 1.0, where vanilla passes the fraction of a tick elapsed
        // for the frame.
        screen.extractRenderState(graphics, (int) lines.mouseX, (int) lines.mouseY, 1.0F);
        line.print(TypedLines.describe(screen));
        printDraw(line, graphics, screen instanceof AbstractContainerScreen<?> container
                ? container.slotPositions((int) lines.mouseX, (int) lines.mouseY) : Map.of());
    }

    private void hud(TypedLines.Line line) {
        GuiGraphicsExtractor graphics = graphics();
        minecraft.gui.hud.extractRenderState(graphics, DeltaTracker.ONE);
        line.print("hud");
        printDraw(line, graphics, minecraft.gui.hud.slotPositions());
    }

    // The config screen opens over whatever is shown, which becomes its parent.
    private void configScreen(TypedLines.Line line, boolean modMenu) {
        String modId = line.word(1, "mod id");
        LoaderHooks hooks = line.hooks();
        if (hooks == null) throw line.fail("no loader: a vanilla run has no mod list");
        if (modMenu && !hooks.name().equals("Fabric")) throw line.fail("Mod Menu runs on Fabric; use configscreen");
        Screen screen = hooks.configScreen(modId, minecraft.gui.screen());
        if (screen == null) throw line.fail(modId + " has no config screen on " + hooks.name());
        minecraft.gui.setScreen(screen);
    }

    private Screen openScreen(TypedLines.Line line) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) throw line.fail("no screen open");
        return screen;
    }

    private GuiGraphicsExtractor graphics() {
        return new GuiGraphicsExtractor(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    // Text and items row by row (top to bottom, left to right, each with its x), then each texture
    // or fill of at most 18 x 18 that covers a slot (an icon on it: the slot, its item, under or
    // over the item, the draw), then the other fills and textures counted.
    private static void printDraw(TypedLines.Line line, GuiGraphicsExtractor graphics, Map<String, int[]> slots) {
        Map<Integer, Map<Integer, List<String>>> rows = new TreeMap<>();
        Map<String, Integer> textures = new TreeMap<>();
        List<String> onSlots = new ArrayList<>();
        List<GuiGraphicsExtractor.Drawn> all = graphics.drawn();
        int fills = 0;
        for (int i = 0; i < all.size(); i++) {
            GuiGraphicsExtractor.Drawn drawn = all.get(i);
            String on = drawn.kind() == GuiGraphicsExtractor.Kind.TEXTURE || drawn.kind() == GuiGraphicsExtractor.Kind.FILL
                    ? onSlot(all, i, slots) : null;
            if (on != null) {
                onSlots.add(on + ": " + drawn);
                continue;
            }
            switch (drawn.kind()) {
                case TEXT -> add(rows, drawn, drawn.what());
                case ITEM -> add(rows, drawn, "[" + drawn.what() + "]");
                case TEXTURE -> textures.merge(drawn.what(), 1, Integer::sum);
                case FILL -> fills++;
                case DECORATION -> {
                }
            }
        }
        rows.forEach((y, row) -> {
            List<String> texts = new ArrayList<>();
            row.forEach((x, at) -> at.forEach(what -> texts.add(what + " @" + x)));
            line.print("y " + y + ": " + String.join(" | ", texts));
        });
        onSlots.forEach(line::print);
        List<String> counted = new ArrayList<>();
        textures.forEach((id, count) -> counted.add(id + (count > 1 ? " x" + count : "")));
        line.print("fills: " + fills + ", textures: " + (counted.isEmpty() ? "none" : String.join(", ", counted)));
    }

    // The slot a small draw covers (its 16 x 16 square inside the draw), with the item drawn there
    // and whether the draw is under or over it; of two slots at one place, the one whose item was
    // drawn nearest in order (the carried stack over a slot). Null when it covers none.
    private static String onSlot(List<GuiGraphicsExtractor.Drawn> all, int index, Map<String, int[]> slots) {
        GuiGraphicsExtractor.Drawn drawn = all.get(index);
        if (drawn.width() > 18 || drawn.height() > 18) return null;
        String found = null;
        int distance = Integer.MAX_VALUE;
        for (Map.Entry<String, int[]> slot : slots.entrySet()) {
            int x = slot.getValue()[0];
            int y = slot.getValue()[1];
            if (x < drawn.x() || y < drawn.y() || x + 16 > drawn.x() + drawn.width() || y + 16 > drawn.y() + drawn.height()) continue;
            int item = -1;
            for (int i = 0; i < all.size(); i++) {
                GuiGraphicsExtractor.Drawn d = all.get(i);
                if (d.kind() == GuiGraphicsExtractor.Kind.ITEM && d.x() == x && d.y() == y && (item < 0 || Math.abs(i - index) < Math.abs(item - index))) item = i;
            }
            int away = item < 0 ? Integer.MAX_VALUE - 1 : Math.abs(item - index);
            if (away >= distance) continue;
            distance = away;
            found = slot.getKey() + (item < 0 ? "" : " [" + all.get(item).what() + "] " + (index < item ? "under" : "over"));
        }
        return found;
    }

    private static void add(Map<Integer, Map<Integer, List<String>>> rows, GuiGraphicsExtractor.Drawn drawn, String what) {
        rows.computeIfAbsent(drawn.y(), y -> new TreeMap<>()).computeIfAbsent(drawn.x(), x -> new ArrayList<>()).add(what);
    }

    private static int scancode(TypedLines.Line line, String name) {
        Integer code = KEYS.get(name);
        if (code != null) return code;
        try {
            code = Integer.parseInt(name);
        } catch (NumberFormatException e) {
            throw line.fail("unknown key '" + name + "': a scancode or one of " + String.join(" ", KEYS.keySet()));
        }
        if (code <= 0 || code >= 512) throw line.fail("scancode out of range: " + code);
        return code;
    }

    private static int mouseButton(TypedLines.Line line, String name) {
        Integer button = BUTTONS.get(name.toLowerCase());
        if (button != null) return button;
        try {
            button = Integer.parseInt(name);
        } catch (NumberFormatException e) {
            throw line.fail("unknown mouse button '" + name + "': left, middle, right or 1..8");
        }
        if (button < 1 || button > 8) throw line.fail("mouse button out of range: " + button);
        return button;
    }

    static int modifiers() {
        int bits = 0;
        for (int[] modifier : MODIFIERS) {
            if (InputConstants.isKeyDown(modifier[0])) bits |= modifier[1];
        }
        return bits;
    }
}
