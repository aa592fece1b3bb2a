// Stand-in for Minecraft: ClientboundOpenScreenPacket, written from the callers in favoriteitems.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundOpenScreenPacket implements Packet<ClientPacketListener> {
    private final int containerId;
    private final Component title;

    public ClientboundOpenScreenPacket(int containerId, Component title) {
        this.containerId = containerId;
        this.title = title;
    }

    public int getContainerId() {
        return containerId;
    }

    public Component getTitle() {
        return title;
    }

    @Override
    public void handle(ClientPacketListener listener) {
        listener.handleOpenScreen(this);
    }
}
