// Stand-in internal (not Sorted's API): the typed lines that press Sorted's sort and transfer buttons and its Alt + click.
package com.sorted.client;

import java.util.StringJoiner;

import com.sorted.api.SortedInput;

import net.minecraft.client.main.TypedLines;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.Container;

public final class SortedLines implements TypedLines.Provider {
    @Override
    public void register(TypedLines lines) {
        lines.register("sorted", "sorted sort | sorted deposit | sorted take | sorted altclick <menu slot>", line -> {
            LocalPlayer player = line.minecraft().player;
            if (player == null) throw line.fail("join a world first");
            switch (line.word(1, "action")) {
                case "sort" -> Sorter.sort(player);
                case "deposit", "take" -> {
                    if (player.containerMenu == player.inventoryMenu) throw line.fail("open a container first");
                    Sorter.transfer(player, line.word(1, "action").equals("deposit"), null);
                }
                case "altclick" -> {
                    if (!SortedInput.altClick(player, (int) line.number(2, "menu slot"))) {
                        line.print("sorted: Alt + click did nothing" + (SortedInput.yieldedTo().isEmpty() ? ""
                                : " (Alt is left to " + String.join(", ", SortedInput.yieldedTo()) + ")"));
                    }
                }
                default -> throw line.fail("sorted sort, deposit, take or altclick <menu slot>");
            }
            line.print("inventory: " + contents(player.getInventory(), 36));
            if (player.containerMenu != player.inventoryMenu) {
                Container container = player.containerMenu.getSlot(0).container;
                line.print("container: " + contents(container, container.getContainerSize()));
            }
        });
    }

    private static String contents(Container container, int size) {
        StringJoiner joiner = new StringJoiner(", ");
        for (int i = 0; i < size; i++) {
            if (!container.getItem(i).isEmpty()) joiner.add(i + ": " + container.getItem(i));
        }
        return joiner.length() == 0 ? "empty" : joiner.toString();
    }
}
