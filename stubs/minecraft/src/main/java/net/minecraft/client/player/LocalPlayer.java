// Stand-in for Minecraft: LocalPlayer, written from the callers in favoriteitems.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public ClientPacketListener connection = new ClientPacketListener();
}
