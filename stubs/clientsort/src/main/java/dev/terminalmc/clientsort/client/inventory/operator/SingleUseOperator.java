// Stand-in for Client Sort: SingleUseOperator, written from favoriteitems' mixins and reflection.
package dev.terminalmc.clientsort.client.inventory.operator;

import java.util.function.Predicate;

import dev.terminalmc.clientsort.client.compat.lockedinslots.LockedInSlotsCompat;
import dev.terminalmc.clientsort.client.config.Config;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * One transfer from the region of an origin slot to the other side of the menu, done with clicks. Move Matching
 * moves each stack of the origin region whose item the other side already holds: onto those stacks, then into
 * empty slots. Locked slots are left out on both sides.
 */
public class SingleUseOperator {
    public enum Op {
        MATCH_TRANSFER
    }

    /** The origin's own region, or the side it moves to. */
    public enum Scope {
        ORIGIN, OTHER
    }

    private final AbstractContainerMenu menu;
    private final Op op;
    private final Slot originSlot;

    private SingleUseOperator(AbstractContainerMenu menu, Op op, Slot originSlot) {
        this.menu = menu;
        this.op = op;
        this.originSlot = originSlot;
    }

    public static boolean transferMatching(AbstractContainerScreen<?> screen, Slot originSlot, boolean onlyClient) {
        return new SingleUseOperator(screen.getMenu(), Op.MATCH_TRANSFER, originSlot).run();
    }

    private boolean run() {
        Slot[] from = collectSlots(originSlot, Scope.ORIGIN);
        Slot[] to = collectSlots(originSlot, Scope.OTHER);
        boolean moved = false;
        for (Slot source : from) {
            boolean matches = false;
            for (Slot target : to) matches |= target.hasItem() && ItemStack.isSameItemSameComponents(target.getItem(), source.getItem());
            if (!source.hasItem() || !matches) continue;
            click(source);
            for (Slot target : to) {
                if (!menu.getCarried().isEmpty() && ItemStack.isSameItemSameComponents(target.getItem(), menu.getCarried())) click(target);
            }
            for (Slot target : to) {
                if (!menu.getCarried().isEmpty() && !target.hasItem()) click(target);
            }
            if (!menu.getCarried().isEmpty()) click(source);
            moved = true;
        }
        return moved;
    }

    private Slot[] collectSlots(Slot refSlot, Scope scope) {
        Predicate<Slot> region = scope == Scope.ORIGIN ? regionOf(refSlot) : slot -> isContainer(slot) != isContainer(refSlot) && regionOf(slot).test(slot);
        return menu.slots.stream().filter(slot -> region.test(slot) && !LockedInSlotsCompat.isLocked(slot)).toArray(Slot[]::new);
    }

    /** The container's slots, or the player's hotbar and main inventory per the hotbar scope option. */
    private static Predicate<Slot> regionOf(Slot slot) {
        if (isContainer(slot)) return SingleUseOperator::isContainer;
        Config.HotbarScope scope = Config.options().hotbarScope;
        boolean hotbar = inventoryIndex(slot) < Inventory.getSelectionSize();
        return other -> {
            int index = inventoryIndex(other);
            if (index < 0 || index >= Inventory.INVENTORY_SIZE) return false;
            boolean otherHotbar = index < Inventory.getSelectionSize();
            return switch (scope) {
                case INVENTORY -> true;
                case HOTBAR -> otherHotbar == hotbar;
                case NONE -> !otherHotbar && !hotbar;
            };
        };
    }

    private static int inventoryIndex(Slot slot) {
        return slot.container instanceof Inventory ? slot.getContainerSlot() : -1;
    }

    private static boolean isContainer(Slot slot) {
        return !(slot.container instanceof Inventory || slot.container instanceof CraftingContainer || slot.container instanceof ResultContainer);
    }

    private void click(Slot slot) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.gameMode.handleContainerInput(menu.containerId, slot.index, 0, ContainerInput.PICKUP, minecraft.player);
    }
}
