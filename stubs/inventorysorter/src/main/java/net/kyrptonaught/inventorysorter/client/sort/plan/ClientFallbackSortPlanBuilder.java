// Stand-in for Inventory Sorter: ClientFallbackSortPlanBuilder, written from favoriteitems' mixins and reflection.
package net.kyrptonaught.inventorysorter.client.sort.plan;

import java.util.List;

import net.kyrptonaught.inventorysorter.sort.SortPriorityRules;
import net.kyrptonaught.inventorysorter.sort.SortType;
import net.kyrptonaught.inventorysorter.sort.SortedInventoryLayout;
import net.minecraft.client.Minecraft;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** The client's sort when the server lacks Inventory Sorter: a plan carried out with ordinary slot clicks. */
public class ClientFallbackSortPlanBuilder {
    public Plan build(SortScope sortScope, SortType sortType, String languageCode, List<?> rules,
            boolean sortIntoBundles, boolean sortIntoHotbarBundles) {
        SortedInventoryLayout layout = SortedInventoryLayout.splitIgnoredStacks(stacks(sortScope.slots()), new SortPriorityRules(rules));
        List<Slot> slots = sortScope.slots().stream().map(SortScope.ScopedSlot::slot).toList();
        boolean[] kept = new boolean[slots.size()];
        for (int i = 0; i < kept.length; i++) kept[i] = layout.isKept(i);
        return new Plan(slots, layout.arrange(sortType), kept);
    }

    private static List<ItemStack> stacks(List<SortScope.ScopedSlot> slots) {
        return slots.stream().map(scoped -> scoped.slot().getItem()).toList();
    }

    /** Target stack per slot; kept slots are never clicked. */
    public record Plan(List<Slot> slots, List<ItemStack> target, boolean[] kept) {
        /** Merges equal stacks forward, then brings each position's target stack there by swapping. */
        public void run(AbstractContainerMenu menu) {
            for (int i = 0; i < slots.size(); i++) {
                for (int j = i + 1; j < slots.size() && !kept[i]; j++) {
                    Slot into = slots.get(i);
                    if (!kept[j] && into.hasItem() && into.getItem().getCount() < into.getItem().getMaxStackSize()
                            && ItemStack.isSameItemSameComponents(into.getItem(), slots.get(j).getItem())) {
                        move(menu, slots.get(j), into);
                    }
                }
            }
            for (int i = 0; i < slots.size(); i++) {
                for (int j = i + 1; j < slots.size() && !kept[i] && !ItemStack.matches(slots.get(i).getItem(), target.get(i)); j++) {
                    if (!kept[j] && slots.get(j).hasItem() && ItemStack.matches(slots.get(j).getItem(), target.get(i))) {
                        move(menu, slots.get(j), slots.get(i));
                    }
                }
            }
        }

        /** Picks up from, clicks to (placing, merging or swapping), and puts whatever is carried back on from. */
        private static void move(AbstractContainerMenu menu, Slot from, Slot to) {
            click(menu, from);
            click(menu, to);
            if (!menu.getCarried().isEmpty()) click(menu, from);
        }

        private static void click(AbstractContainerMenu menu, Slot slot) {
            Minecraft minecraft = Minecraft.getInstance();
            minecraft.gameMode.handleContainerInput(menu.containerId, slot.index, 0, ContainerInput.PICKUP, minecraft.player);
        }
    }
}
