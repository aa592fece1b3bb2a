// Stand-in for Minecraft: ClientPacketListener, written from the callers in favoriteitems.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundSetPlayerInventoryPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TridentItem;

public class ClientPacketListener {
    // There is no server: packets sent to it are kept so the stand-in client can show them. The one the
    // stand-in's server acts on, the offhand swap, is answered on the next client tick, as a server a tick away would.
    private final List<Packet<?>> sent = new ArrayList<>();
    private final List<ServerboundPlayerActionPacket> unanswered = new ArrayList<>();
    // Letting go of a trident charged for 10 ticks throws it (vanilla's TridentItem.releaseUsing on the server): the
    // server takes it from the slot it was used from, answered on the next tick; the thrown trident reaches the client
    // a tick after that, when the server's entity tracker sends it.
    private record Release(int slot, ItemStack stack) {
    }

    private final List<Release> releases = new ArrayList<>();
    private final List<Entity> arriving = new ArrayList<>();

    public void send(Packet<?> packet) {
        sent.add(packet);
        if (packet instanceof ServerboundPlayerActionPacket action) unanswered.add(action);
        LocalPlayer player = Minecraft.getInstance().player;
        if (packet instanceof ServerboundPlayerActionPacket action && action.getAction() == ServerboundPlayerActionPacket.Action.RELEASE_USE_ITEM
                && player != null && player.getUseItem().getItem() instanceof TridentItem
                && player.getTicksUsingItem() >= TridentItem.THROW_THRESHOLD_TIME && !player.getUseItem().nextDamageWillBreak()) {
            int slot = player.getUsedItemHand() == InteractionHand.MAIN_HAND ? player.getInventory().getSelectedSlot() : Inventory.SLOT_OFFHAND;
            releases.add(new Release(slot, player.getUseItem()));
        }
    }

    // At the start of a client tick the server's answers arrive: a swap has exchanged the main hand and the offhand.
    public void tick() {
        LocalPlayer player = Minecraft.getInstance().player;
        ClientLevel level = Minecraft.getInstance().level;
        for (Entity entity : arriving) {
            if (level != null) level.addFreshEntity(entity);
        }
        arriving.clear();
        for (Release release : releases) {
            if (player == null || level == null || player.getInventory().getItem(release.slot()) != release.stack()) continue;
            ItemStack thrown = release.stack().copy();
            if (!player.hasInfiniteMaterials()) {
                thrown.setDamageValue(thrown.getDamageValue() + 1);
                for (Slot slot : player.inventoryMenu.slots) {
                    if (slot.container == player.getInventory() && slot.getContainerSlot() == release.slot()) {
                        new ClientboundContainerSetSlotPacket(0, player.inventoryMenu.incrementStateId(), slot.index, ItemStack.EMPTY).handle(this);
                    }
                }
            }
            arriving.add(new ThrownTrident(level, player, thrown));
        }
        releases.clear();
        for (ServerboundPlayerActionPacket action : List.copyOf(unanswered)) {
            if (player != null && action.getAction() == ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND) {
                ItemStack offhand = player.getItemInHand(InteractionHand.OFF_HAND);
                player.setItemInHand(InteractionHand.OFF_HAND, player.getItemInHand(InteractionHand.MAIN_HAND));
                player.setItemInHand(InteractionHand.MAIN_HAND, offhand);
                player.stopUsingItem();
            }
        }
        unanswered.clear();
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

    // Vanilla's MenuScreens.create: the packet's menu type builds the client's menu, shown in its screen
    // (every stand-in menu type is a chest's: ContainerScreen).
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) return;
        AbstractContainerMenu menu = packet.getType().create(packet.getContainerId(), player.getInventory());
        if (menu instanceof ChestMenu chest) {
            player.containerMenu = menu;
            minecraft.gui.setScreen(new ContainerScreen(chest, player.getInventory(), packet.getTitle()));
        }
    }

    public void handlePlayerCombatKill(ClientboundPlayerCombatKillPacket packet) {
        // No death screen in the stand-in; the server's slot packets empty the inventory.
    }

    // Vanilla makes a new player (same id and uuid) and, for another dimension, a new level; the server
    // sends where the player is and the inventory's contents afterwards.
    public void handleRespawn(ClientboundRespawnPacket packet) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer old = minecraft.player;
        if (old == null) return;
        if (minecraft.level == null || !packet.dimension().equals(minecraft.level.dimension())) {
            minecraft.level = new ClientLevel(packet.dimension());
        }
        LocalPlayer player = new LocalPlayer();
        player.setId(old.getId());
        player.setUUID(old.getUUID());
        player.setLevel(minecraft.level);
        player.connection = this;
        player.getAbilities().instabuild = old.getAbilities().instabuild;
        minecraft.player = player;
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
