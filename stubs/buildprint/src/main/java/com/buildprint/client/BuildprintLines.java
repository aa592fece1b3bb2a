// Stand-in internal (not BuildPrint's API): the typed line that runs BuildPrint's pick of the next block or tool.
package com.buildprint.client;

import java.util.StringJoiner;

import net.minecraft.client.main.TypedLines;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class BuildprintLines implements TypedLines.Provider {
    private static final Item AIR = Items.AIR;

    @Override
    public void register(TypedLines lines) {
        lines.register("buildprint", "buildprint pick <item>", line -> {
            LocalPlayer player = line.minecraft().player;
            if (player == null) throw line.fail("join a world first");
            if (!line.word(1, "action").equals("pick")) throw line.fail("buildprint pick <item>");
            String name = line.word(2, "item");
            Identifier id = Identifier.tryParse(name);
            Item item = id == null ? AIR : BuiltInRegistries.ITEM.getValue(id);
            if (item == AIR) throw line.fail("unknown item '" + name + "'");
            if (!Printer.pick(item)) line.print("buildprint: nothing to pick");
            Inventory inventory = player.getInventory();
            StringJoiner joiner = new StringJoiner(", ");
            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                if (!inventory.getItem(i).isEmpty()) joiner.add(i + ": " + inventory.getItem(i));
            }
            line.print("selected " + inventory.getSelectedSlot() + "; inventory: " + joiner);
        });
    }
}
