// Stand-in for Minecraft: ClientboundRespawnPacket, written from the callers in favoriteitems.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * The player comes back (after a death) or changes dimension: the client makes a new player in that
 * dimension. The inventory is not in it; the server sends the inventory's contents afterwards.
 */
public record ClientboundRespawnPacket(ResourceKey<Level> dimension, byte dataToKeep) implements Packet<ClientPacketListener> {
    public static final byte KEEP_ATTRIBUTE_MODIFIERS = 1;
    public static final byte KEEP_ENTITY_DATA = 2;
    public static final byte KEEP_ALL_DATA = 3;

    public boolean shouldKeep(byte data) {
        return (dataToKeep & data) != 0;
    }

    @Override
    public void handle(ClientPacketListener listener) {
        listener.handleRespawn(this);
    }
}
