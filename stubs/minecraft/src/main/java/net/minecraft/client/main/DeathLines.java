// Stand-in internal (not vanilla API): typed lines for the server's part of dying, respawning, moving, item entities and picking them up.
package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerCombatKillPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

// The server's packets reach the client within the line, in vanilla's order; what they changed is printed.
public final class DeathLines implements TypedLines.Provider {
    // Where a respawned player appears: the world spawn, where a joined player starts.
    private static final Vec3 SPAWN = Vec3.ZERO;
    private boolean kept;

    @Override
    public void register(TypedLines lines) {
        lines.register("kill", "kill [keep]", this::kill);
        lines.register("respawn", "respawn", this::respawn);
        lines.register("tp", "tp <x> <y> <z> [overworld|the_nether|the_end]", DeathLines::teleport);
        lines.register("spawnitem", "spawnitem <item> [count] [<x> <y> <z>]", DeathLines::spawnItem);
        lines.register("pickup", "pickup <entity id> [slot 0-40]", DeathLines::pickup);
        lines.register("entities", "entities", DeathLines::entities);
    }

    private static LocalPlayer player(TypedLines.Line line) {
        LocalPlayer player = line.minecraft().player;
        if (player == null) throw line.fail("not in a world (join one first)");
        return player;
    }

    // The server kills the player: the combat-kill packet, then (unless kept, as with the keepInventory
    // game rule) every stack drops where the player stands and its slot empties; the health goes to 0.
    private void kill(TypedLines.Line line) {
        LocalPlayer player = player(line);
        if (player.isDeadOrDying()) throw line.fail("already dead (respawn first)");
        if (line.size() > 0 && !line.word(1, "keep").equals("keep")) throw line.fail("kill or kill keep, not '" + line.word(1, "keep") + "'");
        kept = line.size() > 0;
        line.print("died at " + at(player.position()) + " in " + player.level().dimension().identifier()
                + " (game time " + player.level().getGameTime() + ")");
        // The death message sent here is always the fixed text "Player died", whereas a vanilla
        // server sends the message built from how the player died, such as the killer or the
        // cause.
        new ClientboundPlayerCombatKillPacket(player.getId(), Component.literal("Player died"))
                .handle(player.connection);
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize() && !kept; i++) {
            if (inventory.getItem(i).isEmpty()) continue;
            ItemEntity drop = new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), inventory.getItem(i).copy());
            player.level().addFreshEntity(drop);
            sendSlot(player, i, ItemStack.EMPTY);
            line.print("dropped: entity " + drop.getId() + ": " + WorldLines.describe(drop.getItem()));
        }
        player.setHealth(0.0F);
    }

    // The server brings the player back at the spawn: the respawn packet (a new player), then the
    // inventory's contents: what was kept, else nothing.
    private void respawn(TypedLines.Line line) {
        LocalPlayer dead = player(line);
        if (!dead.isDeadOrDying()) throw line.fail("not dead (kill first)");
        // Respawning always goes to the overworld in this stub, whatever the dimension of death or
        // any bed or respawn anchor, whereas a vanilla server sends the player's own respawn
        // dimension.
        new ClientboundRespawnPacket(Level.OVERWORLD, (byte) 0).handle(dead.connection);
        LocalPlayer player = player(line);
        // The new player is always placed at 0 0 0, not at a bed, an anchor or the world's actual
        // spawn point as on a vanilla server.
        player.setPos(SPAWN);
        sendContents(player, kept ? dead.getInventory() : null);
        if (kept) player.getInventory().setSelectedSlot(dead.getInventory().getSelectedSlot());
        line.print("respawned at " + at(player.position()) + " in " + player.level().dimension().identifier());
        printInventory(line, player);
    }

    // The server moves the player; into another dimension with a respawn packet keeping all data and the
    // inventory's contents sent again.
    private static void teleport(TypedLines.Line line) {
        LocalPlayer player = player(line);
        Vec3 pos = new Vec3(line.number(1, "x"), line.number(2, "y"), line.number(3, "z"));
        String name = line.word(4, "dimension", player.level().dimension().identifier().getPath());
        ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
        if (!List.of(Level.OVERWORLD, Level.NETHER, Level.END).contains(dimension)) {
            throw line.fail("overworld, the_nether or the_end, not '" + name + "'");
        }
        if (!dimension.equals(player.level().dimension())) {
            LocalPlayer old = player;
            new ClientboundRespawnPacket(dimension, ClientboundRespawnPacket.KEEP_ALL_DATA).handle(old.connection);
            player = player(line);
            sendContents(player, old.getInventory());
            player.getInventory().setSelectedSlot(old.getInventory().getSelectedSlot());
        }
        player.setPos(pos);
        line.print("at " + at(player.position()) + " in " + player.level().dimension().identifier());
    }

    private static void spawnItem(TypedLines.Line line) {
        LocalPlayer player = player(line);
        String name = line.word(1, "item");
        Identifier id = Identifier.tryParse(name.contains(":") ? name : "minecraft:" + name);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        if (item == null || item == Items.AIR) throw line.fail("no item '" + name + "'");
        int count = line.size() > 1 ? (int) line.number(2, "count") : 1;
        if (count < 1 || count > 99) throw line.fail("count must be 1-99");
        Vec3 pos = line.size() > 2 ? new Vec3(line.number(3, "x"), line.number(4, "y"), line.number(5, "z")) : player.position();
        ItemEntity entity = new ItemEntity(player.level(), pos.x, pos.y, pos.z, new ItemStack(item, count));
        player.level().addFreshEntity(entity);
        line.print("entity " + entity.getId() + ": item " + WorldLines.describe(entity.getItem()) + " at " + at(pos));
    }

    // The server puts what the entity carries into the inventory (into the slot if one is given, else as
    // vanilla's Inventory.add does), then sends the take-item packet and the changed slots.
    private static void pickup(TypedLines.Line line) {
        LocalPlayer player = player(line);
        double number = line.number(1, "entity id");
        Entity entity = line.minecraft().level.getEntity((int) number);
        ItemStack stack = entity instanceof ItemEntity item ? item.getItem().copy()
                : entity instanceof ThrownTrident trident ? trident.getPickupItemStackOrigin().copy() : ItemStack.EMPTY;
        if (stack.isEmpty()) throw line.fail("entity " + (int) number + " is not an item or a thrown trident");
        Inventory inventory = player.getInventory();
        Inventory server = new Inventory(player);
        for (int i = 0; i < inventory.getContainerSize(); i++) server.setItem(i, inventory.getItem(i).copy());
        server.setSelectedSlot(inventory.getSelectedSlot());
        int count = stack.getCount();
        if (line.size() > 1) {
            int slot = (int) line.number(2, "slot");
            ItemStack there = slot < 0 || slot > 40 ? null : server.getItem(slot);
            if (there == null) throw line.fail("slot must be 0-40");
            if (there.isEmpty()) {
                server.setItem(slot, stack);
            } else if (ItemStack.isSameItemSameComponents(there, stack) && there.getCount() + count <= there.getMaxStackSize()) {
                there.grow(count);
            } else {
                throw line.fail("slot " + slot + " holds " + WorldLines.describe(there));
            }
        } else if (!server.add(stack)) {
            throw line.fail("no room in the inventory");
        }
        new ClientboundTakeItemEntityPacket(entity.getId(), player.getId(), count).handle(player.connection);
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!ItemStack.matches(inventory.getItem(i), server.getItem(i))) {
                String was = WorldLines.describe(inventory.getItem(i));
                sendSlot(player, i, server.getItem(i));
                line.print("slot " + i + ": " + was + " -> " + WorldLines.describe(inventory.getItem(i)));
            }
        }
    }

    private static void entities(TypedLines.Line line) {
        List<String> seen = new ArrayList<>();
        for (Entity entity : line.minecraft().level == null ? List.<Entity>of() : line.minecraft().level.entitiesForRendering()) {
            String what = entity instanceof ItemEntity item ? "item " + WorldLines.describe(item.getItem())
                    : entity instanceof ThrownTrident trident ? "trident " + WorldLines.describe(trident.getPickupItemStackOrigin())
                    : WorldLines.describe(entity);
            seen.add("entity " + entity.getId() + ": " + what + " at " + at(entity.position()));
        }
        if (seen.isEmpty()) seen.add("no entities");
        seen.forEach(line::print);
    }

    // A slot packet for the menu the server syncs: the open one if it shows that inventory slot, else the inventory's.
    private static void sendSlot(LocalPlayer player, int index, ItemStack stack) {
        for (AbstractContainerMenu menu : List.of(player.containerMenu, player.inventoryMenu)) {
            for (Slot slot : menu.slots) {
                if (slot.container == player.getInventory() && slot.getContainerSlot() == index) {
                    new ClientboundContainerSetSlotPacket(menu.containerId, menu.incrementStateId(), slot.index, stack.copy())
                            .handle(player.connection);
                    return;
                }
            }
        }
    }

    // The inventory menu's whole contents (vanilla sends them after a respawn): the kept inventory, or empty slots.
    private static void sendContents(LocalPlayer player, Inventory kept) {
        List<ItemStack> items = new ArrayList<>();
        for (Slot slot : player.inventoryMenu.slots) {
            items.add(kept != null && slot.container == player.getInventory() ? kept.getItem(slot.getContainerSlot()).copy() : ItemStack.EMPTY);
        }
        new ClientboundContainerSetContentPacket(0, player.inventoryMenu.incrementStateId(), items, ItemStack.EMPTY)
                .handle(player.connection);
    }

    private static void printInventory(TypedLines.Line line, LocalPlayer player) {
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (!stack.isEmpty()) line.print("slot " + i + ": " + WorldLines.describe(stack));
        }
    }

    private static String at(Vec3 pos) {
        return number(pos.x) + " " + number(pos.y) + " " + number(pos.z);
    }

    private static String number(double value) {
        return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
    }
}
