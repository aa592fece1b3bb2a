// Stand-in for Minecraft: ClientboundSetPlayerInventoryPacket, written from the callers in favoriteitems.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public record ClientboundSetPlayerInventoryPacket(int slot, ItemStack contents) implements Packet<ClientPacketListener> {
    @Override
    public void handle(ClientPacketListener listener) {
        listener.handleSetPlayerInventory(this);
    }
}
