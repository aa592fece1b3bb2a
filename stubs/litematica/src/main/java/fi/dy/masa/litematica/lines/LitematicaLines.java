// Stand-in internal (not Litematica's API): the typed line that pick-blocks a schematic block.
package fi.dy.masa.litematica.lines;

import java.util.StringJoiner;

import fi.dy.masa.litematica.util.InventoryUtils;

import net.minecraft.client.main.TypedLines;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class LitematicaLines implements TypedLines.Provider {
    private static final Item AIR = Items.AIR;

    @Override
    public void register(TypedLines lines) {
        lines.register("litematica", "litematica pick <item of the schematic block>", line -> {
            LocalPlayer player = line.minecraft().player;
            if (player == null) throw line.fail("join a world first");
            if (!line.word(1, "action").equals("pick")) throw line.fail("litematica pick <item>");
            String name = line.word(2, "item");
            Identifier id = Identifier.tryParse(name);
            Item item = id == null ? AIR : BuiltInRegistries.ITEM.getValue(id);
            if (item == AIR) throw line.fail("unknown item '" + name + "'");
            InventoryUtils.schematicWorldPickBlock(new ItemStack(item), BlockPos.ZERO, line.minecraft().level, line.minecraft());
            Inventory inventory = player.getInventory();
            StringJoiner joiner = new StringJoiner(", ");
            for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
                if (!inventory.getItem(i).isEmpty()) joiner.add(i + ": " + inventory.getItem(i));
            }
            line.print("selected " + inventory.getSelectedSlot() + "; inventory: " + joiner);
        });
    }
}
