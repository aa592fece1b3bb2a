// Stand-in internal (not vanilla API): a typed line for a container click that does not come from the open screen (another mod, or a key handled outside it).
package net.minecraft.client.main;

import java.util.Locale;
import java.util.Map;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

// The click goes straight to the game mode, as a mod's automation sends it, and acts on the player's menu.
public final class ClickLines implements TypedLines.Provider {
    @Override
    public void register(TypedLines lines) {
        lines.register("modclick", "modclick <menu slot|outside> <pickup|quick_move|swap|clone|throw|quick_craft|pickup_all> [button]",
                ClickLines::modClick);
    }

    private static void modClick(TypedLines.Line line) {
        LocalPlayer player = line.minecraft().player;
        if (player == null) throw line.fail("not in a world (join one first)");
        AbstractContainerMenu menu = player.containerMenu;
        String where = line.word(1, "menu slot");
        int slot = where.equals("outside") ? AbstractContainerMenu.SLOT_CLICKED_OUTSIDE : (int) line.number(1, "menu slot");
        if (slot != AbstractContainerMenu.SLOT_CLICKED_OUTSIDE && (slot < 0 || slot >= menu.slots.size())) {
            throw line.fail("no menu slot " + where + " (0-" + (menu.slots.size() - 1) + " or outside)");
        }
        String name = line.word(2, "input");
        ContainerInput input;
        try {
            input = ContainerInput.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw line.fail("no container input '" + name + "'");
        }
        int button = line.size() > 2 ? (int) line.number(3, "button") : 0;
        Map<String, String> before = ContainerLines.contents(menu);
        ContainerLines.changes(line, menu, () -> line.minecraft().gameMode.handleContainerInput(menu.containerId, slot, button, input, player));
        if (before.equals(ContainerLines.contents(menu))) line.print("nothing changed");
    }
}
