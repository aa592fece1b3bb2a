// Stand-in for Minecraft: ClientboundPlayerCombatKillPacket, written from the callers in favoriteitems.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundPlayerCombatKillPacket(int playerId, Component message) implements Packet<ClientPacketListener> {
    @Override
    public void handle(ClientPacketListener listener) {
        listener.handlePlayerCombatKill(this);
    }
}
