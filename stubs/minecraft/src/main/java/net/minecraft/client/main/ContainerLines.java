// Stand-in internal (not vanilla API): typed lines for container screens: the server opening chests and the ender chest and sending slots and contents, a click on a slot, and the slots as drawn.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;

// The server's side of containers: it keeps, per world or server, the ender chest and one chest of
// each size. Clicks act on the client's menu only (there is no server to apply them), so the
// container that menu shows is what the server holds from then on and sends when it opens again.
public final class ContainerLines implements TypedLines.Provider {
    private static final List<MenuType<ChestMenu>> CHESTS = List.of(MenuType.GENERIC_9x1, MenuType.GENERIC_9x2, MenuType.GENERIC_9x3,
            MenuType.GENERIC_9x4, MenuType.GENERIC_9x5, MenuType.GENERIC_9x6);
    private final Map<String, Container> kept = new HashMap<>();
    private TypedLines lines;
    private int containerCounter;

    @Override
    public void register(TypedLines lines) {
        this.lines = lines;
        lines.register("open", "open chest [rows 1-6] | open enderchest", this::open);
        lines.register("setslot", "setslot <menu slot> <item|empty> [count]", ContainerLines::setSlot);
        lines.register("content", "content [<menu slot>=<item>[*<count>] ...]", ContainerLines::content);
        lines.register("clickslot", "clickslot <menu slot> [left|middle|right]", this::clickSlot);
        lines.register("slots", "slots", this::slots);
    }

    private static LocalPlayer player(TypedLines.Line line) {
        LocalPlayer player = line.minecraft().player;
        if (player == null) throw line.fail("not in a world (join one first)");
        return player;
    }

    private static int whole(TypedLines.Line line, int i, String what, int min, int max) {
        double n = line.number(i, what);
        if (n != Math.floor(n) || n < min || n > max) throw line.fail(what + " must be a whole number " + min + "-" + max);
        return (int) n;
    }

    // The server opens the container (vanilla: the open-screen packet, then the menu's contents).
    private void open(TypedLines.Line line) {
        LocalPlayer player = player(line);
        Minecraft minecraft = line.minecraft();
        String what = line.word(1, "chest or enderchest");
        int rows = what.equals("chest") && line.size() > 1 ? whole(line, 2, "rows", 1, 6) : 3;
        Component title = switch (what) {
            case "chest" -> Component.translatable(rows == 6 ? "container.chestDouble" : "container.chest");
            case "enderchest" -> Component.translatable("container.enderchest");
            default -> throw line.fail("open chest [rows] or open enderchest, not '" + what + "'");
        };
        String chest = (minecraft.hasSingleplayerServer()
                ? "world " + minecraft.getSingleplayerServer().getWorldPath(LevelResource.ROOT).getFileName()
                : "server " + minecraft.getCurrentServer().ip) + " " + what + " " + rows;
        Container held = kept.getOrDefault(chest, new SimpleContainer(rows * 9));
        containerCounter = containerCounter % 100 + 1;
        player.connection.handleOpenScreen(new ClientboundOpenScreenPacket(containerCounter, CHESTS.get(rows - 1), title));
        if (!(player.containerMenu instanceof ChestMenu menu) || menu.containerId != containerCounter) throw line.fail("the screen did not open");
        List<ItemStack> contents = new ArrayList<>();
        for (Slot slot : menu.slots) {
            contents.add(slot.container instanceof Inventory ? slot.getItem() : held.getItem(slot.getContainerSlot()).copy());
        }
        player.connection.handleContainerContent(new ClientboundContainerSetContentPacket(menu.containerId, menu.incrementStateId(), contents,
                ItemStack.EMPTY));
        kept.put(chest, menu.getContainer());
        for (Slot slot : menu.slots) {
            if (!(slot.container instanceof Inventory) && slot.hasItem()) line.print(where(menu, slot) + ": " + WorldLines.describe(slot.getItem()));
        }
    }

    // The server sends one slot of the open menu (the inventory's when no container is open).
    private static void setSlot(TypedLines.Line line) {
        AbstractContainerMenu menu = player(line).containerMenu;
        int slot = whole(line, 1, "menu slot", 0, menu.slots.size() - 1);
        ItemStack stack = stack(line, line.word(2, "item"), line.size() > 2 ? whole(line, 3, "count", 1, 99) : 1);
        changes(line, menu, () -> player(line).connection.handleContainerSetSlot(
                new ClientboundContainerSetSlotPacket(menu.containerId, menu.incrementStateId(), slot, stack)));
    }

    // The server sends the whole open menu: the slots named, the others empty (a lobby handing out its items).
    private static void content(TypedLines.Line line) {
        AbstractContainerMenu menu = player(line).containerMenu;
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < menu.slots.size(); i++) items.add(ItemStack.EMPTY);
        for (int i = 1; i <= line.size(); i++) {
            String[] parts = line.word(i, "slot").split("=", 2);
            String[] itemCount = parts.length == 2 ? parts[1].split("\\*", 2) : null;
            if (itemCount == null) throw line.fail("a slot is <menu slot>=<item>[*<count>], not '" + line.word(i, "slot") + "'");
            int slot;
            int count;
            try {
                slot = Integer.parseInt(parts[0]);
                count = itemCount.length == 2 ? Integer.parseInt(itemCount[1]) : 1;
            } catch (NumberFormatException e) {
                throw line.fail("a slot is <menu slot>=<item>[*<count>], not '" + line.word(i, "slot") + "'");
            }
            if (slot < 0 || slot >= menu.slots.size() || count < 1 || count > 99) throw line.fail("no menu slot " + slot + " or count " + count);
            items.set(slot, stack(line, itemCount[0], count));
        }
        changes(line, menu, () -> player(line).connection.handleContainerContent(
                new ClientboundContainerSetContentPacket(menu.containerId, menu.incrementStateId(), items, menu.getCarried())));
    }

    private static ItemStack stack(TypedLines.Line line, String word, int count) {
        if (word.equals("empty")) return ItemStack.EMPTY;
        Identifier id = Identifier.tryParse(word.contains(":") ? word : "minecraft:" + word);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        if (item == null || item == Items.AIR) throw line.fail("no item '" + word + "'");
        return new ItemStack(item, count);
    }

    // A press and release of the button at the slot's centre on the open screen, as "click" and "release" there.
    private void clickSlot(TypedLines.Line line) {
        if (!(line.minecraft().gui.screen() instanceof AbstractContainerScreen<?> screen)) throw line.fail("no container screen open");
        AbstractContainerMenu menu = screen.getMenu();
        int slot = whole(line, 1, "menu slot", 0, menu.slots.size() - 1);
        String name = line.word(2, "button", "left");
        int button = switch (name) {
            case "left" -> 1;
            case "middle" -> 2;
            case "right" -> 3;
            default -> throw line.fail("left, middle or right, not '" + name + "'");
        };
        int[] at = screen.slotPositions(0, 0).get("slot " + slot);
        lines.mouseX = at[0] + 8;
        lines.mouseY = at[1] + 8;
        screen.mouseMoved(lines.mouseX, lines.mouseY);
        MouseButtonEvent event = new MouseButtonEvent(lines.mouseX, lines.mouseY, new MouseButtonInfo(button, GameLines.modifiers()));
        changes(line, menu, () -> {
            screen.mouseClicked(event, false);
            if (line.minecraft().gui.screen() == screen) screen.mouseReleased(event);
        });
    }

    // Runs the action and prints the menu slots and the cursor that changed (other stand-ins' lines use it too).
    public static void changes(TypedLines.Line line, AbstractContainerMenu menu, Runnable action) {
        Map<String, String> before = contents(menu);
        action.run();
        contents(menu).forEach((where, now) -> {
            if (!now.equals(before.get(where))) line.print(where + ": " + before.get(where) + " -> " + now);
        });
    }

    static Map<String, String> contents(AbstractContainerMenu menu) {
        Map<String, String> seen = new LinkedHashMap<>();
        for (Slot slot : menu.slots) seen.put(where(menu, slot), WorldLines.describe(slot.getItem()));
        seen.put("cursor", WorldLines.describe(menu.getCarried()));
        return seen;
    }

    // A slot by what it shows: the player's inventory slot, the chest's slot, or else its menu slot.
    static String where(AbstractContainerMenu menu, Slot slot) {
        if (slot.container instanceof Inventory) return "inventory " + slot.getContainerSlot();
        return menu instanceof ChestMenu ? "chest " + slot.getContainerSlot() : "menu " + slot.index;
    }

    // The open container screen as drawn: each slot holding an item or under a drawn icon, with the
    // textures drawn over its square (by file name, with their opacity when not full), then the
    // cursor. The carried stack is drawn last, its icons just around it.
    private void slots(TypedLines.Line line) {
        if (!(line.minecraft().gui.screen() instanceof AbstractContainerScreen<?> screen)) throw line.fail("no container screen open");
        int mouseX = (int) lines.mouseX;
        int mouseY = (int) lines.mouseY;
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(line.minecraft().getWindow().getGuiScaledWidth(),
                line.minecraft().getWindow().getGuiScaledHeight());
        screen.extractRenderState(graphics, mouseX, mouseY, 1.0F);
        List<GuiGraphicsExtractor.Drawn> drawn = graphics.drawn();
        AbstractContainerMenu menu = screen.getMenu();
        Map<String, int[]> positions = screen.slotPositions(mouseX, mouseY);
        int cursorStart = drawn.size();
        if (positions.containsKey("cursor")) {
            while (drawn.get(cursorStart - 1).kind() != GuiGraphicsExtractor.Kind.ITEM) cursorStart--;
            cursorStart--;
            while (cursorStart > 0 && covers(drawn.get(cursorStart - 1), positions.get("cursor"))) cursorStart--;
        }
        for (Map.Entry<String, int[]> entry : positions.entrySet()) {
            boolean cursor = entry.getKey().equals("cursor");
            List<String> icons = new ArrayList<>();
            for (int i = cursor ? cursorStart : 0; i < (cursor ? drawn.size() : cursorStart); i++) {
                if (!covers(drawn.get(i), entry.getValue())) continue;
                int alpha = drawn.get(i).color() >>> 24;
                String icon = drawn.get(i).what().replaceAll(".*/|\\.png$", "");
                icons.add(alpha == 255 ? icon : icon + " " + Math.round(alpha * 100 / 255.0) + "%");
            }
            Slot slot = cursor ? null : menu.getSlot(Integer.parseInt(entry.getKey().substring(5)));
            ItemStack stack = cursor ? menu.getCarried() : slot.getItem();
            if (stack.isEmpty() && icons.isEmpty()) continue;
            String label = cursor ? "cursor" : "slot " + slot.index + " (" + where(menu, slot) + ")";
            line.print(label + ": " + WorldLines.describe(stack) + (icons.isEmpty() ? "" : " + " + String.join(", ", icons)));
        }
    }

    // A texture of icon size drawn over the whole 16 x 16 square at the position.
    private static boolean covers(GuiGraphicsExtractor.Drawn drawn, int[] at) {
        return drawn.kind() == GuiGraphicsExtractor.Kind.TEXTURE && drawn.width() <= 18 && drawn.x() <= at[0] && drawn.y() <= at[1]
                && drawn.x() + drawn.width() >= at[0] + 16 && drawn.y() + drawn.height() >= at[1] + 16;
    }
}
