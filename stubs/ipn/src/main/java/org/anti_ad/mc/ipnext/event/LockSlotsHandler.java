// Stand-in for Inventory Profiles Next: LockSlotsHandler, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

import org.anti_ad.mc.ipnext.config.LockedSlotsSettings;
import org.anti_ad.mc.ipnext.ingame.Vanilla;

/**
 * IPN's slot locks (a Kotlin object). Locked player-inventory indices (0-40) are left alone by IPN's sorts,
 * moves and refills; with the lock key held, a left click on a slot toggles its lock and the pointer then
 * swipes that state over the slots it passes, each tick, until the key is let go.
 */
public final class LockSlotsHandler {
    public static final LockSlotsHandler INSTANCE = new LockSlotsHandler();
    private static final Identifier LOCK_OVERLAY = Identifier.fromNamespaceAndPath("inventoryprofilesnext", "textures/gui/lock_overlay.png");

    /** The locked indices IPN saves. */
    private final Set<Integer> lockedInvSlotsStoredValue = new LinkedHashSet<>();
    /** A running swipe: true locks, false unlocks, null none. */
    private Boolean swipeLocks;

    private LockSlotsHandler() {
    }

    public Set<Integer> getLockedInvSlotsStoredValue() {
        return lockedInvSlotsStoredValue;
    }

    /** The slots IPN's actions leave alone. */
    public Set<Integer> getLockedInvSlots() {
        return Collections.unmodifiableSet(lockedInvSlotsStoredValue);
    }

    public boolean isSlotLocked(int invSlot) {
        return getLockedInvSlots().contains(invSlot);
    }

    public boolean isMappedSlotLocked(Slot slot) {
        return slot.container instanceof Inventory && isSlotLocked(slot.getContainerSlot());
    }

    /** Whether the drop key (Q) may throw from this slot of an open screen. */
    public boolean isQMoveActionAllowed(Slot slot) {
        return !disablesInteraction() || !isMappedSlotLocked(slot);
    }

    /** Whether the drop key (Q) may throw the selected hotbar stack in game. */
    public boolean isHotbarQMoveActionAllowed(int hotbarIndex) {
        return !disablesInteraction() || !isSlotLocked(hotbarIndex);
    }

    /** Whether IPN refuses this click of the player's on the open menu: a click, swap or throw on a locked slot. */
    public boolean refusesClick(Slot slot, int button, ContainerInput input) {
        if (slot == null || !disablesInteraction()) return false;
        return switch (input) {
            case THROW -> !isQMoveActionAllowed(slot);
            case SWAP -> isMappedSlotLocked(slot) || isSlotLocked(button);
            default -> isMappedSlotLocked(slot);
        };
    }

    /** Inventory index to the slot showing it on the open container screen: where locks are drawn and toggled. */
    public Map<Integer, Slot> getSlotLocations() {
        Map<Integer, Slot> locations = new LinkedHashMap<>();
        if (Vanilla.screen() == null) return locations;
        for (Slot slot : Vanilla.screen().getMenu().slots) {
            if (slot.container instanceof Inventory) locations.putIfAbsent(slot.getContainerSlot(), slot);
        }
        return locations;
    }

    /** The inventory indices the lock overlay is drawn on: shown slots that are locked. */
    public List<Integer> getOverlaySlots() {
        Set<Integer> locked = getLockedInvSlots();
        List<Integer> overlay = new ArrayList<>();
        for (Integer index : getSlotLocations().keySet()) {
            if (locked.contains(index)) overlay.add(index);
        }
        return overlay;
    }

    /** Draws the lock overlay on those slots of the open screen, whose slot grid starts at left, top. */
    public void drawOverlay(GuiGraphicsExtractor graphics, int left, int top) {
        Map<Integer, Slot> locations = getSlotLocations();
        for (Integer index : getOverlaySlots()) {
            Slot slot = locations.get(index);
            graphics.blit(RenderPipelines.GUI_TEXTURED, LOCK_OVERLAY, left + slot.x, top + slot.y, 0, 0, 16, 16, 16, 16, 0xFFFFFFFF);
        }
    }

    /** A mouse click on the open screen; true when IPN took it (lock key held, left button, over a shown slot). */
    public boolean onCancellableInput(Slot clicked, int button) {
        if (button != 1 || clicked == null || !LockedSlotsSettings.INSTANCE.getLOCK_SLOTS_SWITCH_KEY().isPressing()) {
            return false;
        }
        Integer index = shownIndex(clicked);
        if (index == null) return false;
        swipeLocks = !lockedInvSlotsStoredValue.contains(index);
        apply(index);
        return true;
    }

    /** Each client tick: a running swipe sets the slot under the pointer; letting go of the lock key ends it. */
    public void onTickInGame() {
        if (swipeLocks == null) return;
        if (!LockedSlotsSettings.INSTANCE.getLOCK_SLOTS_SWITCH_KEY().isPressing() || Vanilla.screen() == null) {
            swipeLocks = null;
            return;
        }
        Slot hovered = Vanilla.hoveredSlot();
        Integer index = hovered == null ? null : shownIndex(hovered);
        if (index != null) apply(index);
    }

    private Integer shownIndex(Slot slot) {
        for (Map.Entry<Integer, Slot> entry : getSlotLocations().entrySet()) {
            if (entry.getValue() == slot) return entry.getKey();
        }
        return null;
    }

    private void apply(int index) {
        if (swipeLocks) {
            lockedInvSlotsStoredValue.add(index);
        } else {
            lockedInvSlotsStoredValue.remove(index);
        }
    }

    private static boolean disablesInteraction() {
        return LockedSlotsSettings.INSTANCE.getLOCK_SLOTS_DISABLE_USER_INTERACTION().getBooleanValue();
    }
}
