// Stand-in for Client Sort: its Move Matching on a slot of the open screen and its hotbar scope option, as typed lines.
package dev.terminalmc.clientsort;

import dev.terminalmc.clientsort.client.config.Config;
import dev.terminalmc.clientsort.client.inventory.operator.SingleUseOperator;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.main.ContainerLines;
import net.minecraft.client.main.TypedLines;
import net.minecraft.world.inventory.AbstractContainerMenu;

// clientsort match <menu slot>: Move Matching from that slot's region; clientsort hotbarscope hotbar|inventory|none.
public final class ClientSortTypedLines implements TypedLines.Provider {
    @Override
    public void register(TypedLines lines) {
        lines.register("clientsort", "clientsort match <menu slot> | clientsort hotbarscope hotbar|inventory|none", ClientSortTypedLines::run);
    }

    private static void run(TypedLines.Line line) {
        switch (line.word(1, "match or hotbarscope")) {
            case "hotbarscope" -> {
                String scope = line.word(2, "hotbar, inventory or none").toUpperCase();
                try {
                    Config.options().hotbarScope = Config.HotbarScope.valueOf(scope);
                } catch (IllegalArgumentException e) {
                    throw line.fail("hotbar scope is hotbar, inventory or none, not '" + scope.toLowerCase() + "'");
                }
                line.print("hotbar scope: " + scope.toLowerCase());
            }
            case "match" -> {
                if (!(line.minecraft().gui.screen() instanceof AbstractContainerScreen<?> screen)) throw line.fail("Move Matching needs an open container screen");
                AbstractContainerMenu menu = screen.getMenu();
                int index = (int) line.number(2, "menu slot");
                if (index < 0 || index >= menu.slots.size()) throw line.fail("the menu has slots 0 to " + (menu.slots.size() - 1));
                ContainerLines.changes(line, menu, () -> SingleUseOperator.transferMatching(screen, menu.getSlot(index), false));
            }
            default -> throw line.fail("clientsort match or clientsort hotbarscope");
        }
    }
}
