// Stand-in for Minecraft: ClientPacketListener, written from the callers in favoriteitems.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ClientPacketListener {
    // There is no server: packets sent to it are kept so the stand-in client can show them.
    private final List<Packet<?>> sent = new ArrayList<>();

    public void send(Packet<?> packet) {
        sent.add(packet);
    }

    public List<Packet<?>> sentPackets() {
        return sent;
    }

    public void handleContainerContent(ClientboundContainerSetContentPacket packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = player == null ? null : menuFor(player, packet.containerId());
        if (menu != null) {
            menu.initializeContents(packet.stateId(), packet.items(), packet.carriedItem());
        }
    }

    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        AbstractContainerMenu menu = player == null ? null : menuFor(player, packet.getContainerId());
        if (menu != null) {
            menu.setItem(packet.getSlot(), packet.getStateId(), packet.getItem());
        }
    }

    public void handleSetPlayerInventory(ClientboundSetPlayerInventoryPacket packet) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            player.getInventory().setItem(packet.slot(), packet.contents());
        }
    }

    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        // The menu and its screen are built by the stand-in client, which knows the menu type.
    }

    public void handlePlayerCombatKill(ClientboundPlayerCombatKillPacket packet) {
        // No death screen in the stand-in; the server's content packets empty the inventory.
    }

    public void handleRespawn(ClientboundRespawnPacket packet) {
        // The same LocalPlayer lives on; the server resends the inventory contents afterwards.
    }

    public void handleTakeItemEntity(ClientboundTakeItemEntityPacket packet) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != null) {
            level.removeEntity(packet.getItemId());
        }
    }

    private static AbstractContainerMenu menuFor(LocalPlayer player, int containerId) {
        if (containerId == 0) {
            return player.inventoryMenu;
        }
        if (player.containerMenu != null && player.containerMenu.containerId == containerId) {
            return player.containerMenu;
        }
        return null;
    }
}
