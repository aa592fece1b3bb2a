// Stand-in for Minecraft: ServerGamePacketListener, written from the callers in favoriteitems.
package net.minecraft.network.protocol.game;

public interface ServerGamePacketListener {
    void handleSetCarriedItem(ServerboundSetCarriedItemPacket packet);

    void handlePlayerAction(ServerboundPlayerActionPacket packet);
}
