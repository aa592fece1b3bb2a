// Stand-in for Inventory Profiles Next: its buttons and hotkeys as typed lines of the stand-in client, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.main.TypedLines;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.anti_ad.mc.common.config.options.ConfigBoolean;
import org.anti_ad.mc.ipnext.config.LockedSlotsSettings;
import org.anti_ad.mc.ipnext.config.ModSettings;
import org.anti_ad.mc.ipnext.event.LockSlotsHandler;
import org.anti_ad.mc.ipnext.inventory.GeneralInventoryActions;

/** Starts IPN with the client and adds the line "ipn ...": its sort and move buttons, its lock file, its settings. */
public final class IpnTypedLines implements TypedLines.Provider {
    @Override
    public void register(TypedLines lines) {
        InventoryProfilesNext.started = true;
        lines.register("ipn", "ipn sort | ipn move chest|player | ipn lock <inventory index> | ipn locks"
                + " | ipn set disable-interaction|always-move-all|always-include-hotbar on|off", IpnTypedLines::run);
    }

    private static void run(TypedLines.Line line) {
        String action = line.word(1, "action");
        LockSlotsHandler locks = LockSlotsHandler.INSTANCE;
        switch (action) {
            case "sort", "move" -> {
                if (!(Minecraft.getInstance().gui.screen() instanceof AbstractContainerScreen<?> screen)) {
                    throw line.fail("IPN's buttons are on a container screen; none is open");
                }
                if (action.equals("sort")) {
                    GeneralInventoryActions.INSTANCE.doSort();
                } else {
                    String to = line.word(2, "chest or player");
                    if (!to.equals("chest") && !to.equals("player")) throw line.fail("ipn move chest or ipn move player");
                    GeneralInventoryActions.INSTANCE.doMoveMatch(to.equals("player"), true);
                }
                printMenu(line, screen.getMenu());
            }
            case "lock" -> {
                int index = (int) line.number(2, "inventory index");
                if (index < 0 || index > 40) throw line.fail("an inventory index is 0-40");
                if (!locks.getLockedInvSlotsStoredValue().remove(index)) locks.getLockedInvSlotsStoredValue().add(index);
                printLocks(line);
            }
            case "locks" -> printLocks(line);
            case "set" -> {
                String name = line.word(2, "option");
                ConfigBoolean option = switch (name) {
                    case "disable-interaction" -> LockedSlotsSettings.INSTANCE.getLOCK_SLOTS_DISABLE_USER_INTERACTION();
                    case "always-move-all" -> ModSettings.INSTANCE.getALWAYS_MOVE_ALL();
                    case "always-include-hotbar" -> ModSettings.INSTANCE.getALWAYS_INCLUDE_HOTBAR();
                    default -> throw line.fail("no IPN option '" + name + "'");
                };
                option.setBooleanValue(line.word(3, "on or off").equals("on"));
                line.print("ipn: " + name + " " + (option.getBooleanValue() ? "on" : "off"));
            }
            default -> throw line.fail("no IPN action '" + action + "'");
        }
    }

    /** Saved locks, the slots IPN's actions leave alone, and the slots the lock overlay is drawn on. */
    private static void printLocks(TypedLines.Line line) {
        LockSlotsHandler locks = LockSlotsHandler.INSTANCE;
        line.print("ipn locks: saved " + new TreeSet<>(locks.getLockedInvSlotsStoredValue()) + ", left alone "
                + new TreeSet<>(locks.getLockedInvSlots()) + ", overlay " + locks.getOverlaySlots());
    }

    /** The container part by slot number, the player's part by inventory index, and the cursor. */
    private static void printMenu(TypedLines.Line line, AbstractContainerMenu menu) {
        List<String> container = new ArrayList<>();
        List<String> inventory = new ArrayList<>();
        for (Slot slot : menu.slots) {
            if (!slot.hasItem()) continue;
            boolean player = slot.container instanceof Inventory;
            (player ? inventory : container).add((player ? slot.getContainerSlot() : slot.index) + "=" + slot.getItem());
        }
        if (!container.isEmpty()) line.print("container: " + String.join(", ", container));
        line.print("inventory: " + String.join(", ", inventory));
        if (!menu.getCarried().isEmpty()) line.print("carried: " + menu.getCarried());
    }
}
