// Stand-in for Minecraft: AbstractContainerScreen, written from the callers in favoriteitems.
package net.minecraft.client.gui.screens.inventory;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

// Mouse buttons arrive as SDL3 buttons (1 left, 2 middle, 3 right) and are turned into the
// container click's protocol button (0 left, 1 right). Slot positions are relative to leftPos/topPos.
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    private static final int SLOT_OUTSIDE = -999;

    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY = imageHeight - 94;
    protected int leftPos;
    protected int topPos;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected Slot hoveredSlot;
    protected final Set<Slot> quickCraftSlots = new HashSet<>();
    protected boolean isQuickCrafting;
    private int quickCraftingType;
    private int quickCraftingButton;
    private boolean skipNextRelease;
    private boolean doubleclick;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = getHoveredSlot(mouseX, mouseY);
        // Only the two labels, the slot items and the carried stack are recorded; vanilla also
        // draws the background, the hovered-slot highlight and tooltips.
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        graphics.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
        for (Slot slot : menu.slots) {
            extractSlot(graphics, slot, mouseX, mouseY);
        }
        graphics.pose().popMatrix();
        extractCarriedItem(graphics, mouseX, mouseY);
    }

    /**
     * The mouse position is unused, and no drag preview is drawn in the slots, unlike vanilla.
     */
    protected void extractSlot(GuiGraphicsExtractor graphics, Slot slot, int mouseX, int mouseY) {
        ItemStack stack = slot.getItem();
        graphics.item(stack, slot.x, slot.y);
        graphics.itemDecorations(font, stack, slot.x, slot.y, null);
    }

    // The carried stack follows the pointer, centred on it.
    protected void extractCarriedItem(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        ItemStack carried = menu.getCarried();
        if (carried.isEmpty()) return;
        String count = null;
        if (isQuickCrafting && quickCraftSlots.size() > 1) {
            // The remainder counts only the carried stack. For example, 10 carried and spread with
            // the left button over 3 slots gives 3 each, with 10 - 9 = 1 left. Vanilla also takes
            // each slot's current contents and stack limit into account.
            int per = quickCraftingType == 0 ? carried.getCount() / quickCraftSlots.size() : quickCraftingType == 1 ? 1 : 0;
            int left = quickCraftingType == 2 ? carried.getCount() : carried.getCount() - per * quickCraftSlots.size();
            count = String.valueOf(left);
        }
        extractFloatingItem(graphics, carried, mouseX - 8, mouseY - 8, count);
    }

    private void extractFloatingItem(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y, String countText) {
        graphics.item(stack, x, y);
        graphics.itemDecorations(font, stack, x, y, countText);
    }

    // Stand-in internal: where each menu slot's item is drawn on the screen, and the carried
    // stack's at the pointer, for the typed lines' printout of the screen.
    public Map<String, int[]> slotPositions(int mouseX, int mouseY) {
        Map<String, int[]> positions = new LinkedHashMap<>();
        for (Slot slot : menu.slots) positions.put("slot " + slot.index, new int[] {leftPos + slot.x, topPos + slot.y});
        if (!menu.getCarried().isEmpty()) positions.put("cursor", new int[] {mouseX - 8, mouseY - 8});
        return positions;
    }

    private Slot getHoveredSlot(double x, double y) {
        for (Slot slot : menu.slots) {
            if (isHovering(slot.x, slot.y, 16, 16, x, y)) return slot;
        }
        return null;
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double relX = mouseX - leftPos;
        double relY = mouseY - topPos;
        return relX >= x - 1 && relX < x + width + 1 && relY >= y - 1 && relY < y + height + 1;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY) {
        return mouseX < leftPos || mouseY < topPos || mouseX >= leftPos + imageWidth || mouseY >= topPos + imageHeight;
    }

    private static int protocolButton(int sdlButton) {
        return switch (sdlButton) {
            case 1 -> 0;
            case 3 -> 1;
            case 2 -> 2;
            default -> -1;
        };
    }

    private int slotIdAt(Slot slot, double mouseX, double mouseY) {
        if (slot != null) return slot.index;
        return hasClickedOutside(mouseX, mouseY) ? SLOT_OUTSIDE : -1;
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        hoveredSlot = getHoveredSlot(mouseX, mouseY);
    }

    // With nothing carried a click acts at once; with a stack carried it starts a drag that the
    // release finishes (a plain click there, or a spread over the dragged slots).
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        Slot slot = getHoveredSlot(event.x(), event.y());
        int button = protocolButton(event.button());
        doubleclick = doubleClick && slot != null && button == 0;
        skipNextRelease = false;
        // The middle button is rejected before a drag can begin, so quickCraftingType never
        // becomes 2 here, whereas vanilla uses that button to clone stacks in creative mode.
        if (button != 0 && button != 1) return false;
        int slotId = slotIdAt(slot, event.x(), event.y());
        if (slotId != -1 && !isQuickCrafting) {
            if (menu.getCarried().isEmpty()) {
                boolean quickMove = slotId != SLOT_OUTSIDE && event.hasShiftDown();
                slotClicked(slot, slotId, button, quickMove ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP);
                skipNextRelease = true;
            } else {
                isQuickCrafting = true;
                quickCraftingButton = button;
                quickCraftingType = button;
                quickCraftSlots.clear();
            }
        }
        return true;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        Slot slot = getHoveredSlot(event.x(), event.y());
        ItemStack carried = menu.getCarried();
        // No menu-level drag check is made; vanilla also asks the menu whether the slot may be
        // dragged to.
        if (isQuickCrafting && slot != null && !carried.isEmpty()
                && (carried.getCount() > quickCraftSlots.size() || quickCraftingType == 2)
                && (!slot.hasItem() || ItemStack.isSameItemSameComponents(slot.getItem(), carried))
                && slot.mayPlace(carried)) {
            quickCraftSlots.add(slot);
        }
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        Slot slot = getHoveredSlot(event.x(), event.y());
        int button = protocolButton(event.button());
        int slotId = slotIdAt(slot, event.x(), event.y());
        if (doubleclick && slot != null && button == 0) {
            slotClicked(slot, slotId, 0, ContainerInput.PICKUP_ALL);
            doubleclick = false;
            isQuickCrafting = false;
            return true;
        }
        if (isQuickCrafting && quickCraftingButton != button) {
            isQuickCrafting = false;
            quickCraftSlots.clear();
            skipNextRelease = true;
            return true;
        }
        if (skipNextRelease) {
            skipNextRelease = false;
            return true;
        }
        if (isQuickCrafting && !quickCraftSlots.isEmpty()) {
            slotClicked(null, SLOT_OUTSIDE, quickcraftMask(0, quickCraftingType), ContainerInput.QUICK_CRAFT);
            for (Slot target : quickCraftSlots) {
                slotClicked(target, target.index, quickcraftMask(1, quickCraftingType), ContainerInput.QUICK_CRAFT);
            }
            slotClicked(null, SLOT_OUTSIDE, quickcraftMask(2, quickCraftingType), ContainerInput.QUICK_CRAFT);
        } else if (!menu.getCarried().isEmpty() && slotId != -1) {
            boolean quickMove = slotId != SLOT_OUTSIDE && event.hasShiftDown();
            slotClicked(slot, slotId, button, quickMove ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP);
        }
        isQuickCrafting = false;
        return true;
    }

    // Stage in the low two bits, drag type in the next two.
    private static int quickcraftMask(int stage, int type) {
        return stage & 3 | (type & 3) << 2;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ContainerInput input) {
        if (slot != null) slotId = slot.index;
        minecraft.gameMode.handleContainerInput(menu.containerId, slotId, button, input, minecraft.player);
    }

    // Escape or the inventory key closes; number keys swap the hovered slot with a hotbar slot,
    // the swap-offhand key with the offhand; the drop key throws one (whole stack with Ctrl).
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        if (keyMatches("key.inventory", 8, event)) {
            onClose();
            return true;
        }
        if (hoveredSlot == null) return false;
        if (menu.getCarried().isEmpty()) {
            for (int i = 0; i < 9; i++) {
                if (keyMatches("key.hotbar." + (i + 1), 30 + i, event)) {
                    slotClicked(hoveredSlot, hoveredSlot.index, i, ContainerInput.SWAP);
                    return true;
                }
            }
            if (keyMatches("key.swapOffhand", 9, event)) {
                slotClicked(hoveredSlot, hoveredSlot.index, 40, ContainerInput.SWAP);
                return true;
            }
        }
        if (hoveredSlot.hasItem() && keyMatches("key.drop", 20, event)) {
            slotClicked(hoveredSlot, hoveredSlot.index, event.hasControlDown() ? 1 : 0, ContainerInput.THROW);
            return true;
        }
        return false;
    }

    // A registered key mapping decides; without one, the vanilla default scancode does.
    private static boolean keyMatches(String name, int defaultScancode, KeyEvent event) {
        KeyMapping mapping = KeyMapping.get(name);
        return mapping != null ? mapping.matches(event) : event.key() == defaultScancode;
    }

    // The menu closes with its screen (vanilla: the player's closeContainer, then the server's answer):
    // the carried stack goes back into the inventory and the player's menu is the inventory's again.
    @Override
    public void removed() {
        if (minecraft.player != null && minecraft.player.containerMenu == menu) minecraft.player.closeContainer();
    }

    @Override
    public void onClose() {
        super.onClose();
    }
}
