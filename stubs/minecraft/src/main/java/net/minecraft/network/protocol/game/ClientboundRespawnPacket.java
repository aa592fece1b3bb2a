// Stand-in for Minecraft: ClientboundRespawnPacket, written from the callers in favoriteitems.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;

/** keepInventory: the server keeps the player's items over the respawn (vanilla's data-to-keep flag). */
public record ClientboundRespawnPacket(boolean keepInventory) implements Packet<ClientPacketListener> {
    @Override
    public void handle(ClientPacketListener listener) {
        listener.handleRespawn(this);
    }
}
