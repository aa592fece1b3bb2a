// Stand-in for Inventory Sorter: its sort key on the client and its sort on the integrated server, as typed lines.
package net.kyrptonaught.inventorysorter;

import java.util.ArrayList;
import java.util.List;

import net.kyrptonaught.inventorysorter.client.sort.plan.ClientFallbackSortPlanBuilder;
import net.kyrptonaught.inventorysorter.client.sort.plan.SortScope;
import net.kyrptonaught.inventorysorter.inventory.ContainerInventorySorter;
import net.kyrptonaught.inventorysorter.inventory.PlayerInventorySorter;
import net.kyrptonaught.inventorysorter.sort.SortType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.ContainerLines;
import net.minecraft.client.main.TypedLines;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

// invsort sort [inventory|container]: the client's fallback sort (clicks); invsort serversort [...]: the
// integrated server sorts its copy and sends the result back. Prints the menu slots that changed.
public final class InventorySorterTypedLines implements TypedLines.Provider {
    @Override
    public void register(TypedLines lines) {
        lines.register("invsort", "invsort sort|serversort [inventory|container]", InventorySorterTypedLines::run);
    }

    private static void run(TypedLines.Line line) {
        LocalPlayer player = line.minecraft().player;
        if (player == null) throw line.fail("invsort needs a world (join one first)");
        AbstractContainerMenu menu = player.containerMenu;
        String what = line.word(2, "inventory or container", menu == player.inventoryMenu ? "inventory" : "container");
        if (!what.equals("inventory") && !what.equals("container")) throw line.fail("sort the inventory or the container, not '" + what + "'");
        SortScope scope = SortScope.of(menu, what.equals("inventory"));
        if (scope.slots().isEmpty()) throw line.fail("the open menu has no " + what + " to sort");
        switch (line.word(1, "sort or serversort")) {
            case "sort" -> ContainerLines.changes(line, menu, () -> new ClientFallbackSortPlanBuilder()
                    .build(scope, SortType.NAME, "en_us", List.of(), false, false).run(menu));
            case "serversort" -> ContainerLines.changes(line, menu, () -> serverSort(line, player, menu, what.equals("inventory")));
            default -> throw line.fail("invsort sort or invsort serversort");
        }
    }

    private static void serverSort(TypedLines.Line line, LocalPlayer player, AbstractContainerMenu menu, boolean inventory) {
        Minecraft minecraft = line.minecraft();
        if (!minecraft.hasSingleplayerServer()) throw line.fail("serversort needs a singleplayer world (join world <folder>)");
        Inventory own = player.getInventory();
        if (inventory) {
            ServerPlayer server = new ServerPlayer();
            for (int i = 0; i < own.getContainerSize(); i++) server.getInventory().setItem(i, own.getItem(i).copy());
            PlayerInventorySorter.sort(server, new PlayerInventorySorter.Settings(SortType.NAME, List.of(), false), "en_us");
            for (int i = 0; i < own.getContainerSize(); i++) {
                new ClientboundSetPlayerInventoryPacket(i, server.getInventory().getItem(i)).handle(player.connection);
            }
            return;
        }
        Slot first = SortScope.of(menu, false).slots().get(0).slot();
        SimpleContainer server = new SimpleContainer(first.container.getContainerSize());
        for (int i = 0; i < server.getContainerSize(); i++) server.setItem(i, first.container.getItem(i).copy());
        ContainerInventorySorter.sort(server, 0, server.getContainerSize(), SortType.NAME, "en_us", List.of(), false);
        List<ItemStack> items = new ArrayList<>();
        for (Slot slot : menu.slots) items.add(slot.container == first.container ? server.getItem(slot.getContainerSlot()) : slot.getItem().copy());
        new ClientboundContainerSetContentPacket(menu.containerId, menu.incrementStateId(), items, menu.getCarried().copy())
                .handle(player.connection);
    }
}
