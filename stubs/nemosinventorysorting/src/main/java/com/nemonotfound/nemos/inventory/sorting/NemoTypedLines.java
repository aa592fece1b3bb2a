// Stand-in for Nemo's Inventory Sorting: its sort key, its sort and move-same buttons and its slot lock, as typed lines.
package com.nemonotfound.nemos.inventory.sorting;

import com.nemonotfound.nemos.inventory.sorting.client.gui.components.AbstractSortAlphabeticallyButton;
import com.nemonotfound.nemos.inventory.sorting.client.gui.components.MoveSameButton;
import com.nemonotfound.nemos.inventory.sorting.service.LockedSlotService;
import com.nemonotfound.nemos.inventory.sorting.service.SortingService;
import com.nemonotfound.nemos.inventory.sorting.service.config.ConfigService;
import net.minecraft.client.main.ContainerLines;
import net.minecraft.client.main.TypedLines;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;

// nemo sort|sortbutton|movesame [inventory|container]: over the player's main inventory or the container's own
// slots of the open menu; nemo lock <menu slot>: Nemo's slot lock on a main-inventory slot. Prints the slots that changed.
public final class NemoTypedLines implements TypedLines.Provider {
    @Override
    public void register(TypedLines lines) {
        lines.register("nemo", "nemo sort|sortbutton|movesame [inventory|container] | nemo lock <menu slot>", NemoTypedLines::run);
    }

    private static void run(TypedLines.Line line) {
        LocalPlayer player = line.minecraft().player;
        if (player == null) throw line.fail("nemo needs a world (join one first)");
        AbstractContainerMenu menu = player.containerMenu;
        String action = line.word(1, "sort, sortbutton, movesame or lock");
        if (action.equals("lock")) {
            int slot = (int) line.number(2, "menu slot");
            int[] range = range(line, menu, "inventory");
            boolean changed = LockedSlotService.getInstance().toggleLock(slot, range[0]);
            line.print("slot locking " + (ConfigService.settings().isSlotLockingEnabled() ? "on" : "off")
                    + (changed ? ", lock toggled" : ", nothing changed") + "; locked slots " + ConfigService.lockedSlots().getLockedSlots());
            return;
        }
        int[] range = range(line, menu, line.word(2, "inventory or container", menu == player.inventoryMenu ? "inventory" : "container"));
        switch (action) {
            case "sort" -> ContainerLines.changes(line, menu, () -> SortingService.getInstance().sort(menu, range[0], range[1]));
            case "sortbutton" -> ContainerLines.changes(line, menu, () -> new AbstractSortAlphabeticallyButton(range[0], range[1]) { }.onPress());
            case "movesame" -> ContainerLines.changes(line, menu, () -> new MoveSameButton(range[0], range[1]).onPress());
            default -> throw line.fail("nemo sort, sortbutton, movesame or lock");
        }
    }

    /** Menu slots [start, end) of the player's main inventory, or of the container's own slots. */
    private static int[] range(TypedLines.Line line, AbstractContainerMenu menu, String what) {
        int start = -1;
        int end = -1;
        for (Slot slot : menu.slots) {
            boolean main = slot.container instanceof Inventory && slot.getContainerSlot() >= 9 && slot.getContainerSlot() < 36;
            boolean in = what.equals("inventory") ? main : !(slot.container instanceof Inventory
                    || slot.container instanceof CraftingContainer || slot.container instanceof ResultContainer);
            if (in && start < 0) start = slot.index;
            if (in) end = slot.index + 1;
        }
        if (!what.equals("inventory") && !what.equals("container")) throw line.fail("inventory or container, not '" + what + "'");
        if (start < 0) throw line.fail("the open menu has no " + what);
        return new int[] {start, end};
    }
}
