// Stand-in for Sophisticated Core and Sophisticated Backpacks: opening a backpack, its settings and upgrade, and its transfer and sort buttons, as typed lines.
package net.p3pp3rf1y.sophisticatedcore;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.main.TypedLines;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;
import net.p3pp3rf1y.sophisticatedcore.client.gui.StorageScreenBase;
import net.p3pp3rf1y.sophisticatedcore.settings.memory.MemorySettingsCategory;
import net.p3pp3rf1y.sophisticatedcore.settings.nosort.NoSortSettingsCategory;
import net.p3pp3rf1y.sophisticatedcore.upgrades.voiding.VoidUpgradeWrapper;
import net.p3pp3rf1y.sophisticatedcore.util.SortBy;

// backpack open [slot] opens the backpack in that inventory slot (the server's menu and the client's
// screen); the other lines act on the open backpack and print the menu slots that changed.
public final class SophisticatedCoreTypedLines implements TypedLines.Provider {
    private int nextContainerId = 100;

    @Override
    public void register(TypedLines lines) {
        lines.register("backpack", "backpack open [inventory slot] | backpack put <slot> <item> [count] | backpack nosort <slot>"
                + " | backpack memorize <slot> <item> | backpack sortby name|count | backpack void gui|nogui"
                + " | backpack tostorage|toinventory [filter] | backpack sort | backpack contents", this::run);
        ModItems.BACKPACK.getClass(); // registers sophisticatedbackpacks:backpack, for give
    }

    private void run(TypedLines.Line line) {
        LocalPlayer player = line.minecraft().player;
        if (player == null) throw line.fail("backpack needs a world (join one first)");
        String action = line.word(1, "what to do");
        if (action.equals("open")) {
            open(line, player);
            return;
        }
        if (!(player.containerMenu instanceof BackpackContainer menu)) throw line.fail("no backpack is open (backpack open first)");
        BackpackWrapper wrapper = menu.getStorageWrapper();
        List<ItemStack> before = menu.slots.stream().map(slot -> slot.getItem().copy()).toList();
        switch (action) {
            case "put" -> wrapper.getInventoryHandler().setItem(slot(line, menu),
                    new ItemStack(item(line), line.size() > 3 ? (int) line.number(4, "count") : 1));
            case "nosort" -> wrapper.getSettingsHandler().getTypeCategory(NoSortSettingsCategory.class).selectSlot(slot(line, menu));
            case "memorize" -> wrapper.getSettingsHandler().getTypeCategory(MemorySettingsCategory.class)
                    .selectSlot(slot(line, menu), new ItemStack(item(line)));
            case "sortby" -> wrapper.setSortBy(line.word(2, "name or count").equals("count") ? SortBy.COUNT : SortBy.NAME);
            case "void" -> wrapper.getUpgradeHandler().add(new VoidUpgradeWrapper(line.word(2, "gui or nogui").equals("gui")));
            case "tostorage" -> menu.transferItemsToStorage(line.word(2, "filter", "").equals("filter"));
            case "toinventory" -> menu.transferItemsToPlayerInventory(line.word(2, "filter", "").equals("filter"));
            case "sort" -> menu.sort();
            case "contents" -> {
                for (int i = 0; i < menu.getNumberOfStorageInventorySlots(); i++) {
                    if (menu.getSlot(i).hasItem()) line.print("storage " + i + ": " + menu.getSlot(i).getItem());
                }
                return;
            }
            default -> throw line.fail("open, put, nosort, memorize, sortby, void, tostorage, toinventory, sort or contents");
        }
        List<String> changed = new ArrayList<>();
        for (Slot slot : menu.slots) {
            ItemStack was = before.get(slot.index);
            if (!ItemStack.matches(was, slot.getItem())) changed.add(name(slot) + " " + text(was) + " -> " + text(slot.getItem()));
        }
        line.print("changed: " + (changed.isEmpty() ? "nothing" : String.join(", ", changed)));
    }

    private void open(TypedLines.Line line, LocalPlayer player) {
        Inventory inventory = player.getInventory();
        int slot = line.size() > 1 ? (int) line.number(2, "inventory slot") : inventory.getSelectedSlot();
        ItemStack stack = inventory.getItem(slot);
        if (!(stack.getItem() instanceof BackpackItem)) throw line.fail("no backpack in slot " + slot + " (give " + slot + " sophisticatedbackpacks:backpack)");
        // The ids here start at 100 and only grow, while vanilla's server counter for container
        // ids cycles through 1 to 100.
        BackpackContainer menu = new BackpackContainer(nextContainerId++, player, BackpackWrapper.fromStack(stack));
        // The menu is built and installed on the client directly. In the game, the server opens
        // the menu and the client builds its screen from the open-screen packet that the server
        // sends.
        player.containerMenu = menu;
        line.minecraft().gui.setScreen(new StorageScreenBase<>(menu, inventory, Component.literal("Backpack")));
        line.print("contents uuid: " + menu.getStorageWrapper().getContentsUuid().orElseThrow());
    }

    private static int slot(TypedLines.Line line, BackpackContainer menu) {
        int slot = (int) line.number(2, "storage slot");
        if (!menu.isStorageInventorySlot(slot)) throw line.fail("storage slots are 0-" + (menu.getNumberOfStorageInventorySlots() - 1));
        return slot;
    }

    private static Item item(TypedLines.Line line) {
        String word = line.word(3, "item");
        Identifier id = Identifier.tryParse(word.contains(":") ? word : "minecraft:" + word);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        if (item == null || item == Items.AIR) throw line.fail("no item '" + word + "'");
        return item;
    }

    private static String name(Slot slot) {
        return slot.container instanceof Inventory ? "inventory " + slot.getContainerSlot() : "storage " + slot.index;
    }

    private static String text(ItemStack stack) {
        return stack.isEmpty() ? "empty" : stack.toString();
    }
}
