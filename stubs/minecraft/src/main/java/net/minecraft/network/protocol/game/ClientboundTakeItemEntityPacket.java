// Stand-in for Minecraft: ClientboundTakeItemEntityPacket, written from the callers in favoriteitems.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;

public class ClientboundTakeItemEntityPacket implements Packet<ClientPacketListener> {
    private final int itemId;
    private final int playerId;
    private final int amount;

    public ClientboundTakeItemEntityPacket(int itemId, int playerId, int amount) {
        this.itemId = itemId;
        this.playerId = playerId;
        this.amount = amount;
    }

    public int getItemId() {
        return itemId;
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public void handle(ClientPacketListener listener) {
        listener.handleTakeItemEntity(this);
    }
}
