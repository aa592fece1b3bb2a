// Stand-in internal (not Sophisticated Backpacks' API): the typed line that presses the backpack's tool swap key.
package net.p3pp3rf1y.sophisticatedbackpacks.client;

import net.minecraft.client.main.TypedLines;
import net.minecraft.client.player.LocalPlayer;

public final class ToolSwapLines implements TypedLines.Provider {
    @Override
    public void register(TypedLines lines) {
        lines.register("toolswap", "toolswap", line -> {
            LocalPlayer player = line.minecraft().player;
            if (player == null) throw line.fail("join a world first");
            KeybindHandler.onToolSwapKey();
            line.print("hand: " + player.getInventory().getSelectedItem());
        });
    }
}
