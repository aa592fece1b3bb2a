// Stand-in for Inventory Profiles Next: GeneralInventoryActions, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.anti_ad.mc.ipnext.config.ModSettings;
import org.anti_ad.mc.ipnext.ingame.Vanilla;

/** IPN's actions on the open container screen (a Kotlin object): sort, move, and the wheel moves. */
public final class GeneralInventoryActions {
    public static final GeneralInventoryActions INSTANCE = new GeneralInventoryActions();

    private GeneralInventoryActions() {
    }

    /** Sorts the container part, or the player's main inventory when the screen has none. */
    public void doSort() {
        AbstractContainerScreen<?> screen = Vanilla.screen();
        if (screen == null) return;
        AbstractContainerMenu menu = screen.getMenu();
        AdvancedContainer container = new AdvancedContainer(menu);
        container.cleanCursor();
        List<Integer> indices = container.containerSlotIndices();
        if (indices.isEmpty()) {
            for (Slot slot : container.playerSlots(false)) indices.add(slot.index);
        }
        container.sort(ItemArea.Companion.invoke(menu, indices));
    }

    /**
     * Moves between the container part and the player's unlocked slots. By default only items the other side
     * already holds (matching); the modifiers give all items, only the focused item (hovered or carried), or
     * only top-ups of stacks there (just refill); the hotbar takes part with its modifier. The second flag
     * is IPN's and does not change the move.
     */
    public void doMoveMatch(boolean toPlayer, boolean fromButton) {
        AbstractContainerScreen<?> screen = Vanilla.screen();
        if (screen == null) return;
        AbstractContainerMenu menu = screen.getMenu();
        AdvancedContainer container = new AdvancedContainer(menu);
        if (container.containerSlotIndices().isEmpty()) return;
        ModSettings settings = ModSettings.INSTANCE;
        boolean moveAll = settings.getMOVE_ALL_MODIFIER().isPressing() != settings.getALWAYS_MOVE_ALL().getBooleanValue();
        boolean focused = !moveAll && (settings.getMOVE_FOCUS_MACH_MODIFIER().isPressing() || !menu.getCarried().isEmpty());
        boolean justRefill = !moveAll && !focused && settings.getMOVE_JUST_REFILL_MODIFIER().isPressing();
        boolean includeHotbar = settings.getINCLUDE_HOTBAR_MODIFIER().isPressing()
                != settings.getALWAYS_INCLUDE_HOTBAR().getBooleanValue() || toPlayer && justRefill;
        Slot hovered = Vanilla.hoveredSlot();
        ItemStack focus = !focused ? ItemStack.EMPTY
                : !menu.getCarried().isEmpty() ? menu.getCarried().copy() : hovered == null ? ItemStack.EMPTY : hovered.getItem().copy();
        if (focused && focus.isEmpty()) return;
        container.cleanCursor();

        List<Slot> chest = new ArrayList<>();
        for (int index : container.containerSlotIndices()) chest.add(menu.getSlot(index));
        List<Slot> player = container.playerSlots(includeHotbar);
        List<Slot> to = toPlayer ? player : chest;
        for (Slot source : toPlayer ? chest : player) {
            ItemStack stack = source.getItem();
            if (stack.isEmpty() || focused && !ItemStack.isSameItemSameComponents(stack, focus)) continue;
            if (!moveAll && !focused && to.stream().noneMatch(target -> ItemStack.isSameItemSameComponents(target.getItem(), stack))) {
                continue;
            }
            container.moveInto(source, to, !justRefill);
        }
    }

    /** Wheel up over a slot: one of its items goes up, into the container. */
    public void scrollUp() {
        scrollToChest();
    }

    /** Wheel down over a slot: one of its items comes down, to the player. */
    public void scrollDown() {
        scrollToPlayer();
    }

    public void scrollToChest() {
        scrollMove(true);
    }

    public void scrollToPlayer() {
        scrollMove(false);
    }

    /** Moves one item of the hovered stack to the other side; with a stack carried, puts one of it on the slot. */
    private void scrollMove(boolean toChest) {
        AbstractContainerScreen<?> screen = Vanilla.screen();
        Slot hovered = Vanilla.hoveredSlot();
        if (screen == null || hovered == null) return;
        AbstractContainerMenu menu = screen.getMenu();
        AdvancedContainer container = new AdvancedContainer(menu);
        List<Integer> chest = container.containerSlotIndices();
        ContainerClicker clicker = ContainerClicker.INSTANCE;
        if (chest.isEmpty()) return;
        if (!menu.getCarried().isEmpty()) {
            clicker.click(hovered.index, 1);
            return;
        }
        if (!hovered.hasItem() || hovered.container instanceof Inventory != toChest) return;
        List<Slot> targets = new ArrayList<>();
        if (toChest) {
            for (int index : chest) targets.add(menu.getSlot(index));
        } else {
            targets.addAll(container.playerSlots(true));
        }
        Slot target = targets.stream().filter(slot -> AdvancedContainer.hasRoomFor(slot, hovered.getItem())).findFirst()
                .orElse(targets.stream().filter(slot -> !slot.hasItem()).findFirst().orElse(null));
        if (target == null) return;
        clicker.click(hovered.index, 0);
        clicker.click(target.index, 1);
        if (!menu.getCarried().isEmpty()) clicker.click(hovered.index, 0);
    }
}
