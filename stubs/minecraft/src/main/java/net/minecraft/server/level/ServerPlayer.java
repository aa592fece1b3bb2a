// Stand-in for Minecraft: ServerPlayer, written from the callers in favoriteitems.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
}
