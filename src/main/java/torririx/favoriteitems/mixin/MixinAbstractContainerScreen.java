/*
 * Keeps favorite marks attached to items in container screens, stops clicks that would drop, split
 * or carry a favorite somewhere it can't be followed, and draws the favorite icons. Every slot
 * click passes through cancelsSlotClick at the head of slotClicked. It either cancels the click or
 * moves marks in FavoriteSlots and the cursorFavorite flag before the game applies the click. A
 * shift-click records a count snapshot there, and finishSlotClick compares it at the tail to find
 * where the stack landed. Holding the favorite key while right-clicking or right-dragging toggles
 * marks, and the render hooks draw icons for slots and the carried stack. The flag, the
 * shift-click snapshot and the drag fields are shared state that lives across these hooks.
 */
package torririx.favoriteitems.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import torririx.favoriteitems.FavoriteItemsClient;
import torririx.favoriteitems.compat.ipn.IpnCompat;
import torririx.favoriteitems.compat.sophisticatedcore.SophisticatedCoreCompat;
import torririx.favoriteitems.config.DropFavoriteMode;
import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.FavoriteSoundStyle;
import torririx.favoriteitems.config.StyleSettings;
import torririx.favoriteitems.extension.ExtensionContainerScreen;
import torririx.favoriteitems.sound.FavoriteItemsSounds;
import torririx.favoriteitems.util.ActionBarMessages;
import torririx.favoriteitems.util.CraftTopUp;
import torririx.favoriteitems.util.FavoriteSlots;
import torririx.favoriteitems.util.ItemClickOverrides;
import torririx.favoriteitems.util.RenderUtil;
import torririx.favoriteitems.util.SlotClicks;

@Mixin(AbstractContainerScreen.class)
public class MixinAbstractContainerScreen<T extends AbstractContainerMenu> extends Screen
        implements ExtensionContainerScreen {
    /**
     * Sentinel for quickMoveOrigin meaning no shift-click is waiting for its tail hook.
     */
    @Unique private static final int NONE = -1;

    /**
     * Stages decoded by getQuickcraftHeader; any stage other than these two is treated as the end
     * of a drag.
     */
    @Unique private static final int QUICK_CRAFT_START = 0;
    @Unique private static final int QUICK_CRAFT_ADD = 1;

    /**
     * Direction of a favorite-key drag, fixed by the result of the first toggle and then applied
     * to every slot the pointer crosses.
     */
    @Unique private static final int KEY_DRAG_NONE = 0;
    @Unique private static final int KEY_DRAG_FAVORITE = 1;
    @Unique private static final int KEY_DRAG_UNFAVORITE = -1;
    /**
     * Alpha used to draw the half-visible icon that previews what the favorite key would mark.
     */
    @Unique private static final float KEY_PREVIEW_ALPHA = 0.5f;

    @Shadow @Final protected T menu;
    @Shadow @Final protected Set<Slot> quickCraftSlots;

    @Shadow private Slot getHoveredSlot(double x, double y) { throw new AssertionError(); }
    @Shadow protected Slot hoveredSlot;

    /**
     * True while the stack on the cursor carries the favorite mark; it only counts while the
     * carried stack is non-empty (see isCursorFavorite).
     */
    @Unique private boolean favoriteitems$cursorFavorite = false;

    /**
     * Set by trackQuickMove before a shift-click runs and always read and reset by finishSlotClick
     * afterwards; the counts map is null whenever the origin is NONE.
     */
    @Unique private int favoriteitems$quickMoveOrigin = NONE;
    @Unique private ItemStack favoriteitems$quickMoveStack = ItemStack.EMPTY;
    @Unique private Map<Integer, Integer> favoriteitems$quickMoveCounts = null;

    /**
     * State of one quick-craft drag: the only slot touched so far, whether a second slot was
     * touched, and whether the whole drag is refused.
     */
    @Unique private Slot favoriteitems$dragOnlySlot = null;
    @Unique private boolean favoriteitems$dragTouchedMultiple = false;
    @Unique private boolean favoriteitems$dragBlocked = false;

    /**
     * Last pointer position of a favorite-key drag, kept so the next drag event can sample the
     * path between the two points.
     */
    @Unique private int favoriteitems$keyDragMode = KEY_DRAG_NONE;
    @Unique private Slot favoriteitems$keyDragOrigin;
    @Unique private double favoriteitems$keyDragX;
    @Unique private double favoriteitems$keyDragY;

    /**
     * Ender chest screens are recognised by their title alone, not by menu type.
     */
    @Unique
    private boolean favoriteitems$isEnderChest() {
        return FavoriteSlots.isEnderChestTitle(getTitle());
    }

    /**
     * Runs after the screen has built its widgets, so getTitle already holds the final title.
     */
    @Inject(method = "init", at = @At("TAIL"))
    private void favoriteitems$onEnderChestOpened(CallbackInfo ci) {
        if (favoriteitems$isEnderChest()) {
            FavoriteSlots.onEnderChestOpened();
        }
        SophisticatedCoreCompat.onStorageScreenCreated(menu);
    }

    /**
     * Maps a slot to a favorite index: player inventory slots first, then the ender chest
     * numbering, then storage menus; a negative result means the slot can't hold a favorite.
     */
    @Unique
    private int favoriteitems$indexOf(Slot slot) {
        int playerIndex = FavoriteSlots.playerInventoryIndex(slot);
        if (playerIndex >= 0) return playerIndex;

        if (favoriteitems$isEnderChest()) {
            return FavoriteSlots.enderChestIndex(slot.getContainerSlot());
        }
        return FavoriteSlots.storageIndex(menu, slot);
    }

    /**
     * Inverse of indexOf; returns null for negative indices or when no slot of the matching kind
     * exists in this menu.
     */
    @Unique
    private Slot favoriteitems$slotOf(int index) {
        if (index < 0) return null;

        if (FavoriteSlots.isStorageIndex(index)) {
            return FavoriteSlots.storageSlot(menu, index);
        }

        boolean enderChest = FavoriteSlots.isEnderChestIndex(index);
        // Ender chest indices are offset by 1000, so index 1003 looks for container slot 3 in a
        // slot whose container is not the player Inventory.
        int containerSlot = enderChest ? index - FavoriteSlots.ENDER_CHEST_OFFSET : index;
        for (Slot slot : menu.slots) {
            // Player indices only match slots backed by the player Inventory, and ender chest
            // indices only match the others, so equal container slot numbers from different
            // containers never collide.
            if ((slot.container instanceof Inventory) != enderChest && slot.getContainerSlot() == containerSlot) {
                return slot;
            }
        }
        return null;
    }

    /**
     * Empty stack when the index has no slot in this menu, so callers can compare counts without
     * null checks.
     */
    @Unique
    private ItemStack favoriteitems$stackOf(int index) {
        Slot slot = favoriteitems$slotOf(index);
        return slot != null ? slot.getItem() : ItemStack.EMPTY;
    }

    /**
     * Returns the first favorite slot, ender chest excluded, that holds the same item and
     * components as the moving stack and still has room; unstackable items never top anything up.
     */
    @Unique
    private Slot favoriteitems$findToppableFavorite(ItemStack moving) {
        if (moving.getMaxStackSize() <= 1) return null;
        for (Integer index : FavoriteSlots.currentFavorites()) {
            if (FavoriteSlots.isEnderChestIndex(index)) continue;
            Slot candidate = favoriteitems$slotOf(index);
            if (candidate == null) continue;
            ItemStack stack = candidate.getItem();
            if (stack.isEmpty() || stack.getCount() >= stack.getMaxStackSize()) continue;
            if (ItemStack.isSameItemSameComponents(stack, moving)) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Merges the source into favorites one target at a time until the source is empty or no
     * favorite has room.
     */
    @Unique
    private void favoriteitems$topOffFavorites(Slot source) {
        // The attempt cap ends the loop even when a merge moves nothing, which would otherwise
        // keep returning the same target.
        for (int attempts = 0; attempts < 41 && source.hasItem(); attempts++) {
            Slot target = favoriteitems$findToppableFavorite(source.getItem());
            if (target == null) return;
            SlotClicks.mergeInto(menu, source.index, target.index);
        }
    }

    /**
     * Copies the stack because the slot's own stack changes during the click and is compared
     * against afterwards.
     */
    @Unique
    private void favoriteitems$trackQuickMove(int index, ItemStack stack) {
        favoriteitems$quickMoveOrigin = index;
        favoriteitems$quickMoveStack = stack.copy();
        favoriteitems$quickMoveCounts = favoriteitems$snapshotCounts();
    }

    /**
     * In the player's own inventory screen, a shift-click on an armor item equips it when the
     * matching armor slot is empty; that case is treated as a legal move for a favorite.
     */
    @Unique
    private boolean favoriteitems$wouldEquipArmor(Slot slot) {
        if (!(menu instanceof InventoryMenu) || slot.index < 9 || slot.index >= 45) return false;

        EquipmentSlot equipmentSlot = minecraft.player.getEquipmentSlotForItem(slot.getItem());
        return equipmentSlot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR
                && !menu.getSlot(8 - equipmentSlot.getIndex()).hasItem();
    }

    /**
     * With the ownInventoryShiftClick option, shift-clicking in the player's own inventory screen
     * only moves items within that inventory, so the mark can be followed.
     */
    @Unique
    private boolean favoriteitems$staysInOwnInventory(Slot slot) {
        return FavoriteItemsConfig.ownInventoryShiftClick
                && menu instanceof InventoryMenu
                && FavoriteSlots.playerInventoryIndex(slot) >= 0;
    }

    /**
     * Predicts whether a double-click gather would pull items out of a favorite slot. It is always
     * false in singleplayer and for an empty or already full carried stack.
     */
    @Unique
    private boolean favoriteitems$wouldGatherFavorite(ItemStack carried) {
        if (minecraft.hasSingleplayerServer() || carried.isEmpty()
                || carried.getCount() >= carried.getMaxStackSize()) {
            return false;
        }

        for (Slot candidate : menu.slots) {
            if (candidate.hasItem()
                    && ItemStack.isSameItemSameComponents(candidate.getItem(), carried)
                    && FavoriteSlots.isFavorite(menu, candidate.index)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts per index before and after a shift-click. Keys are every player inventory index, plus
     * the favorite indices of ender chest or storage slots when the menu has them.
     */
    @Unique
    private Map<Integer, Integer> favoriteitems$snapshotCounts() {
        Map<Integer, Integer> counts = new HashMap<>();
        Inventory inventory = minecraft.player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            counts.put(i, inventory.getItem(i).getCount());
        }

        if (favoriteitems$isEnderChest() || FavoriteSlots.isStorageMenu(menu)) {
            for (Slot slot : menu.slots) {
                if (slot.container instanceof Inventory) continue;
                int index = favoriteitems$indexOf(slot);
                if (index >= 0) counts.put(index, slot.getItem().getCount());
            }
        }
        return counts;
    }

    /**
     * True when the menu holds slots from a container whose indices aren't tracked, so a favorite
     * shift-clicked there could not be followed.
     */
    @Unique
    private boolean favoriteitems$hasForeignContainer() {
        if (favoriteitems$isEnderChest() || FavoriteSlots.isStorageMenu(menu)) return false;
        for (Slot slot : menu.slots) {
            if (!(slot.container instanceof Inventory)) return true;
        }
        return false;
    }

    /**
     * Toggles the mark and plays the configured UI sound at volume 0.4, with pitch raised by a
     * random 0 to 0.1; no sound plays when the style yields null.
     */
    @Unique
    private boolean favoriteitems$toggleFavorite(int index) {
        boolean nowFavorite = FavoriteSlots.toggle(index);

        FavoriteSoundStyle style = FavoriteItemsConfig.soundStyle;
        SoundEvent sound = FavoriteItemsSounds.forStyle(style, nowFavorite);
        if (sound != null) {
            float pitch = FavoriteItemsSounds.pitch(style, nowFavorite)
                    + minecraft.player.getRandom().nextFloat() * 0.1f;
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, 0.4f));
        }
        return nowFavorite;
    }

    /**
     * Guards against a stale flag after the carried stack has been emptied by something other than
     * a click.
     */
    @Unique
    private boolean favoriteitems$isCursorFavorite() {
        return favoriteitems$cursorFavorite && !menu.getCarried().isEmpty();
    }

    /**
     * Clears the flag before handing the carried stack to FavoriteSlots, so a second call for the
     * same stack does nothing.
     */
    @Override
    public void favoriteitems$trackCursorFavoriteReturn() {
        if (!favoriteitems$isCursorFavorite()) return;
        favoriteitems$cursorFavorite = false;
        if (minecraft == null || minecraft.player == null) return;
        FavoriteSlots.onCarriedFavoriteReturned(minecraft.player.getInventory(), menu.getCarried());
    }

    /**
     * Predicts whether the favorite key would toggle this inventory index: not suspended, key
     * held, nothing carried, and a non-empty stack there.
     */
    @Override
    public boolean favoriteitems$wouldToggleSlot(int inventoryIndex) {
        if (inventoryIndex < 0 || minecraft == null || minecraft.player == null) return false;
        if (FavoriteSlots.isSuspended() || !favoriteitems$isFavoriteKeyDown()
                || !menu.getCarried().isEmpty()) {
            return false;
        }
        return !minecraft.player.getInventory().getItem(inventoryIndex).isEmpty();
    }

    /**
     * True when a scroll-wheel move would take a favorite, either because the carried stack is
     * favorite or because the hovered slot is favorite and nothing is carried.
     */
    @Override
    public boolean favoriteitems$blocksWheelMove() {
        if (FavoriteSlots.isSuspended()) return false;

        if (favoriteitems$isCursorFavorite()) return true;

        if (menu.getCarried().isEmpty() && hoveredSlot != null) {
            return FavoriteSlots.isFavorite(favoriteitems$indexOf(hoveredSlot));
        }
        return false;
    }

    @Override
    public Slot favoriteitems$hoveredSlot() {
        return hoveredSlot;
    }

    /**
     * Brackets only the call that sends the click, so FavoriteSlots can tell screen clicks from
     * other inventory changes; exitScreenClick runs right after the same call.
     */
    @Inject(method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ContainerInput;)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/multiplayer/MultiPlayerGameMode;handleContainerInput(IIILnet/minecraft/world/inventory/ContainerInput;Lnet/minecraft/world/entity/player/Player;)V"))
    private void favoriteitems$markScreenClickStart(Slot slot, int slotId, int button,
                                                   ContainerInput clickType, CallbackInfo ci) {
        FavoriteSlots.enterScreenClick();
        if (clickType == ContainerInput.PICKUP_ALL) FavoriteSlots.setPickupAllActive(true);
    }

    @Inject(method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ContainerInput;)V",
            at = @At(value = "INVOKE", shift = At.Shift.AFTER,
                    target = "Lnet/minecraft/client/multiplayer/MultiPlayerGameMode;handleContainerInput(IIILnet/minecraft/world/inventory/ContainerInput;Lnet/minecraft/world/entity/player/Player;)V"))
    private void favoriteitems$markScreenClickEnd(Slot slot, int slotId, int button,
                                                 ContainerInput clickType, CallbackInfo ci) {
        FavoriteSlots.exitScreenClick();
        FavoriteSlots.setPickupAllActive(false);
    }

    /**
     * Only keyboard bindings count; a favorite key bound to a mouse button never reads as held.
     */
    @Unique
    private boolean favoriteitems$isFavoriteKeyDown() {
        InputConstants.Key key = ((KeyMappingAccessor) FavoriteItemsClient.FAVORITE_KEY).favoriteitems$getKey();
        return key.getType() == InputConstants.Type.KEYBOARD
                && InputConstants.isKeyDown(key.getValue());
    }

    /**
     * Runs before the hovered slot is looked up; returning true ends mouseClicked, so a
     * favorite-key click never also picks up the item.
     */
    @Inject(method = "mouseClicked",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/inventory/AbstractContainerScreen;getHoveredSlot(DD)Lnet/minecraft/world/inventory/Slot;"),
            cancellable = true)
    private void favoriteitems$toggleOnKeyClick(MouseButtonEvent event, boolean doubleClick,
                                               CallbackInfoReturnable<Boolean> cir) {
        if (favoriteitems$handleKeyClick(event.x(), event.y(), event.button())) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "mouseDragged", at = @At("HEAD"))
    private void favoriteitems$dragToggle(MouseButtonEvent event, double deltaX, double deltaY,
                                         CallbackInfoReturnable<Boolean> cir) {
        favoriteitems$keyDrag(event.x(), event.y(), event.button());
    }

    @Inject(method = "mouseReleased", at = @At("HEAD"))
    private void favoriteitems$endKeyDrag(MouseButtonEvent event, CallbackInfoReturnable<Boolean> cir) {
        favoriteitems$keyRelease(event.button());
    }

    /**
     * The only Set.add in mouseDragged adds a slot to the drag-spread set; returning true there
     * stops a favorite stack from being spread.
     */
    @Inject(method = "mouseDragged",
            at = @At(value = "INVOKE", target = "Ljava/util/Set;add(Ljava/lang/Object;)Z"),
            cancellable = true)
    private void favoriteitems$blockDragSpread(MouseButtonEvent event, double deltaX, double deltaY,
                                              CallbackInfoReturnable<Boolean> cir) {
        if (favoriteitems$blocksDragSpread()) cir.setReturnValue(true);
    }

    /**
     * Only right clicks (button 1) with the favorite key held, an empty cursor and a non-empty
     * favoritable slot toggle; the start of a key drag is set up here as well.
     */
    @Override
    public boolean favoriteitems$handleKeyClick(double mouseX, double mouseY, int button) {
        if (FavoriteSlots.isSuspended() || button != 1) return false;
        Slot slot = getHoveredSlot(mouseX, mouseY);
        if (slot == null || !slot.hasItem()
                || !favoriteitems$isFavoriteKeyDown() || !menu.getCarried().isEmpty()) {
            return false;
        }

        int index = favoriteitems$indexOf(slot);
        if (index < 0) return false;

        // The first toggle decides the drag: if it marked the slot, the drag marks the others; if
        // it cleared the mark, the drag clears them.
        favoriteitems$keyDragMode = favoriteitems$toggleFavorite(index)
                ? KEY_DRAG_FAVORITE : KEY_DRAG_UNFAVORITE;
        favoriteitems$keyDragOrigin = slot;
        favoriteitems$keyDragX = mouseX;
        favoriteitems$keyDragY = mouseY;
        return true;
    }

    @Unique
    private void favoriteitems$keyDrag(double mouseX, double mouseY, int button) {
        // A drag that lost its button, key or empty cursor ends for good and is not resumed when
        // the condition returns.
        if (favoriteitems$keyDragMode == KEY_DRAG_NONE) return;
        if (button != 1 || FavoriteSlots.isSuspended()
                || !menu.getCarried().isEmpty() || !favoriteitems$isFavoriteKeyDown()) {
            favoriteitems$keyDragMode = KEY_DRAG_NONE;
            return;
        }

        double dx = mouseX - favoriteitems$keyDragX;
        double dy = mouseY - favoriteitems$keyDragY;
        // The path is sampled about every 4 pixels so fast moves don't skip slots: a move of dx
        // 10, dy -3 gives ceil(10 / 4) = 3 samples at one, two and three thirds of the way.
        int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy)) / 4.0));
        for (int i = 1; i <= steps; i++) {
            favoriteitems$applyKeyDrag(getHoveredSlot(
                    favoriteitems$keyDragX + dx * i / steps,
                    favoriteitems$keyDragY + dy * i / steps));
        }
        favoriteitems$keyDragX = mouseX;
        favoriteitems$keyDragY = mouseY;
    }

    /**
     * Only the right button ends a key drag, matching the button that started it.
     */
    @Unique
    private void favoriteitems$keyRelease(int button) {
        if (button == 1) favoriteitems$keyDragMode = KEY_DRAG_NONE;
    }

    /**
     * A marking drag skips empty slots and slots already marked; a clearing drag clears any marked
     * slot, empty or not.
     */
    @Unique
    private void favoriteitems$applyKeyDrag(Slot slot) {
        if (slot == null) return;
        int index = favoriteitems$indexOf(slot);
        if (index < 0) return;

        boolean favorite = FavoriteSlots.isFavorite(index);
        boolean needsChange = favoriteitems$keyDragMode == KEY_DRAG_FAVORITE
                ? !favorite && slot.hasItem()
                : favorite;
        if (needsChange) favoriteitems$toggleFavorite(index);
    }

    @Inject(method = "removed", at = @At("HEAD"))
    private void favoriteitems$trackCursorFavoriteOnClose(CallbackInfo ci) {
        favoriteitems$trackCursorFavoriteReturn();
    }

    /**
     * Drawn at the head of slot rendering so the background and icon sit under the item; the tail
     * hook draws the layer above it.
     */
    @Inject(method = "extractSlot", at = @At("HEAD"))
    private void favoriteitems$renderIconUnderItem(GuiGraphicsExtractor graphics,
                                                  Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
        favoriteitems$drawIconUnderItem(graphics, slot);
    }

    @Inject(method = "extractSlot", at = @At("TAIL"))
    private void favoriteitems$renderIconAboveItem(GuiGraphicsExtractor graphics,
                                                  Slot slot, int mouseX, int mouseY, CallbackInfo ci) {
        favoriteitems$drawIconAboveItem(graphics, slot);
    }

    /**
     * Non-favorites only get the faint preview icon; favorites get an optional 16 by 16 background
     * fill when the slot has an item, plus the full icon.
     */
    @Override
    public void favoriteitems$drawIconUnderItem(GuiGraphicsExtractor graphics, Slot slot) {
        if (!FavoriteSlots.isFavorite(favoriteitems$indexOf(slot))) {
            if (favoriteitems$showsKeyPreview(slot)) {
                RenderUtil.renderActiveIcon(graphics, false, slot.x, slot.y,
                        KEY_PREVIEW_ALPHA);
            }
            return;
        }
        StyleSettings style = FavoriteItemsConfig.activeSettings();
        if (style.backgroundEnabled && slot.hasItem()) {
            graphics.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, style.backgroundArgb());
        }
        RenderUtil.renderActiveIcon(graphics, false, slot.x, slot.y, 1f);
    }

    @Override
    public void favoriteitems$drawIconAboveItem(GuiGraphicsExtractor graphics, Slot slot) {
        if (FavoriteSlots.isFavorite(favoriteitems$indexOf(slot))) {
            RenderUtil.renderActiveIcon(graphics, true, slot.x, slot.y, 1f);
        } else if (favoriteitems$showsKeyPreview(slot)) {
            RenderUtil.renderActiveIcon(graphics, true, slot.x, slot.y,
                    KEY_PREVIEW_ALPHA);
        }
    }

    @Unique
    private boolean favoriteitems$isHovered(Slot slot) {
        return slot == hoveredSlot;
    }

    /**
     * The preview shows on the hovered non-empty slot while the favorite key is held with an empty
     * cursor. During a clearing drag it is limited to the slot the drag began on.
     */
    @Unique
    private boolean favoriteitems$showsKeyPreview(Slot slot) {
        if (!favoriteitems$isHovered(slot) || !slot.hasItem()
                || !FavoriteItemsConfig.favoriteKeyPreview) {
            return false;
        }

        if (favoriteitems$keyDragMode == KEY_DRAG_UNFAVORITE
                && slot != favoriteitems$keyDragOrigin) {
            return false;
        }
        if (FavoriteSlots.isSuspended() || !FavoriteItemsConfig.activeSettings().iconEnabled) {
            return false;
        }

        if (!menu.getCarried().isEmpty() || !favoriteitems$isFavoriteKeyDown()) {
            return false;
        }

        return favoriteitems$indexOf(slot) >= 0;
    }

    /**
     * Runs just before the carried item is drawn, so this icon sits under it; the icon is moved 8
     * pixels left and up from the pointer.
     */
    @Inject(method = "extractCarriedItem",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/gui/screens/inventory/AbstractContainerScreen;extractFloatingItem(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/world/item/ItemStack;IILjava/lang/String;)V"))
    private void favoriteitems$renderCursorIconUnder(GuiGraphicsExtractor graphics,
                                                    int mouseX, int mouseY, CallbackInfo ci) {
        if (favoriteitems$cursorIconShown()) {
            RenderUtil.renderActiveIcon(graphics, false, mouseX - 8, mouseY - 8, 1f);
        }
    }

    @Inject(method = "extractCarriedItem",
            at = @At(value = "INVOKE", shift = At.Shift.AFTER,
                    target = "Lnet/minecraft/client/gui/screens/inventory/AbstractContainerScreen;extractFloatingItem(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/world/item/ItemStack;IILjava/lang/String;)V"))
    private void favoriteitems$renderCursorIconAbove(GuiGraphicsExtractor graphics,
                                                    int mouseX, int mouseY, CallbackInfo ci) {
        if (favoriteitems$cursorIconShown()) {
            RenderUtil.renderActiveIcon(graphics, true, mouseX - 8, mouseY - 8, 1f);
        }
    }

    /**
     * The cursor icon needs a favorite carried stack, no suspension and icons turned on in the
     * active style.
     */
    @Unique
    private boolean favoriteitems$cursorIconShown() {
        return favoriteitems$isCursorFavorite()
                && !FavoriteSlots.isSuspended()
                && FavoriteItemsConfig.activeSettings().iconEnabled;
    }

    /**
     * Runs after the click has been applied, when the slots already show the result of a
     * shift-click.
     */
    @Inject(method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ContainerInput;)V",
            at = @At("TAIL"))
    private void favoriteitems$followQuickMove(Slot slot, int slotId, int button,
                                              ContainerInput clickType, CallbackInfo ci) {
        favoriteitems$finishSlotClick();
    }

    /**
     * Moves the favorite mark after a shift-click to the slot that gained the most of the same
     * item.
     */
    @Override
    public void favoriteitems$finishSlotClick() {
        if (favoriteitems$quickMoveOrigin == NONE) return;
        int origin = favoriteitems$quickMoveOrigin;
        ItemStack movedStack = favoriteitems$quickMoveStack;
        Map<Integer, Integer> countsBefore = favoriteitems$quickMoveCounts;
        // Pending state is reset before any early return, so a stale origin can never leak into a
        // later click.
        favoriteitems$quickMoveOrigin = NONE;
        favoriteitems$quickMoveStack = ItemStack.EMPTY;
        favoriteitems$quickMoveCounts = null;

        int originAfter = favoriteitems$stackOf(origin).getCount();
        // An unchanged origin count means the shift-click moved nothing, so the mark stays where
        // it is.
        if (originAfter == countsBefore.getOrDefault(origin, 0)) return;

        int bestIndex = origin;
        int bestCount = originAfter;
        // Example: origin 45 drops from 16 to 0 while index 3 rises from 0 to 16 with the same
        // item; index 3 beats the origin's 0 and takes the mark.
        for (var entry : favoriteitems$snapshotCounts().entrySet()) {
            Integer index = entry.getKey();
            if (index == origin) continue;
            Integer after = entry.getValue();
            // The candidate must have grown, must exceed the best count so far, and must still
            // hold the moved item, so unrelated slots that changed are ignored.
            if (after > countsBefore.getOrDefault(index, 0) && after > bestCount
                    && ItemStack.isSameItemSameComponents(favoriteitems$stackOf(index), movedStack)) {
                bestCount = after;
                bestIndex = index;
            }
        }

        if (bestIndex != origin) {
            FavoriteSlots.unfavorite(origin);
            FavoriteSlots.favorite(bestIndex);
        }
    }

    /**
     * Runs before the click is applied; cancelling here means the click never reaches the server.
     */
    @Inject(method = "slotClicked(Lnet/minecraft/world/inventory/Slot;IILnet/minecraft/world/inventory/ContainerInput;)V",
            at = @At("HEAD"),
            cancellable = true)
    protected void applyFavoriteRules(Slot slot, int slotId, int button,
                                     ContainerInput clickType, CallbackInfo ci) {
        if (favoriteitems$cancelsSlotClick(slot, slotId, button, clickType)) ci.cancel();
    }

    /**
     * Returns true to cancel the click. Marks and the cursor flag are updated here, before the
     * click runs, assuming the click will succeed.
     */
    @Override
    public boolean favoriteitems$cancelsSlotClick(Slot slot, int slotId, int button,
                                                 ContainerInput clickType) {
        // While suspended, all pending favorite state is dropped and every click goes through
        // unchanged.
        if (FavoriteSlots.isSuspended()) {
            favoriteitems$cursorFavorite = false;
            favoriteitems$quickMoveOrigin = NONE;
            return false;
        }
        // When IpnCompat reports the click as its own, all favorite rules here are skipped and the
        // click is left uncancelled.
        if (IpnCompat.cancelsScreenClick(slot, slotId, button, clickType)) return false;

        ItemStack cursorStack = menu.getCarried();

        // An empty cursor can't carry a mark, so the flag is cleared before it is read.
        if (cursorStack.isEmpty()) favoriteitems$cursorFavorite = false;
        boolean cursorIsFavorite = favoriteitems$cursorFavorite;

        if (clickType == ContainerInput.QUICK_CRAFT) {
            return favoriteitems$cancelsQuickCraft(slot, button, cursorIsFavorite);
        }

        // A slotless click can only matter as a click outside the window, which drops the carried
        // stack.
        if (slot == null) {
            if (clickType == ContainerInput.PICKUP && slotId == AbstractContainerMenu.SLOT_CLICKED_OUTSIDE
                    && cursorIsFavorite) {
                // Left click drops the whole carried stack and right click drops one; the flag is
                // cleared only when the drop empties the cursor.
                int dropCount = button == 0 ? cursorStack.getCount() : 1;
                if (FavoriteItemsConfig.dropFavorites.blocks(cursorStack, dropCount)) {
                    ActionBarMessages.dropBlocked();
                    return true;
                }
                if (dropCount >= cursorStack.getCount()) favoriteitems$cursorFavorite = false;
            }
            return false;
        }

        int index = favoriteitems$indexOf(slot);
        boolean slotIsFavoritable = index >= 0;
        boolean slotIsFavorite = FavoriteSlots.isFavorite(index);
        ItemStack slotStack = slot.getItem();

        // Items a PICKUP would put into the slot: a right click with 32 carried deposits 1, a left
        // click deposits all 32 unless the slot's limit is lower.
        int depositCount = cursorStack.isEmpty()
                ? 0
                : Math.min(button != 0 ? 1 : cursorStack.getCount(), slot.getMaxStackSize(cursorStack));
        boolean sameItem = ItemStack.isSameItemSameComponents(cursorStack, slotStack);
        // Example: a slot holding 60 of a 64 limit fully absorbs a left click carrying 4 (64 >= 64
        // and 4 == 4), but not one carrying 5.
        boolean canFullyMerge = sameItem
                && slot.getMaxStackSize(cursorStack) >= slotStack.getCount() + depositCount
                && cursorStack.getCount() == depositCount;

        switch (clickType) {
            case PICKUP -> {
                // When the item handles the click itself, only the case where a favorite would be
                // absorbed into the other stack is cancelled.
                ItemClickOverrides.Kind itemOverride = ItemClickOverrides.classifyPickup(cursorStack, slotStack, button);
                if (itemOverride != ItemClickOverrides.Kind.NONE) {
                    return itemOverride == ItemClickOverrides.Kind.CURSOR_ABSORBS_SLOT_ITEM && slotIsFavorite
                            || itemOverride == ItemClickOverrides.Kind.SLOT_ABSORBS_CURSOR_ITEM && cursorIsFavorite;
                }

                // A slot that can't hold a mark may not receive a favorite carried stack, and any
                // other click on it goes through unchanged.
                if (!slotIsFavoritable) return cursorIsFavorite;
                // Clicks the slot refuses change nothing, so marks are left as they are.
                if (!cursorStack.isEmpty() && !slot.mayPlace(cursorStack)) return false;
                if (!slotStack.isEmpty() && !slot.mayPickup(minecraft.player)) return false;

                if (slotStack.isEmpty() && !cursorStack.isEmpty()) {
                    if (cursorIsFavorite) {
                        // Putting only part of a favorite stack into an empty slot would split it,
                        // so the click is cancelled; a full deposit moves the mark to the slot.
                        if (depositCount != cursorStack.getCount()) return true;
                        FavoriteSlots.favorite(index);
                        favoriteitems$cursorFavorite = false;
                    }
                } else if (cursorStack.isEmpty() && slotIsFavorite) {
                    // The mark moves to the cursor only when the whole stack is lifted: a left
                    // click, or a right click on a stack of one.
                    if (button == 0 || slotStack.getCount() <= 1) {
                        FavoriteSlots.unfavorite(index);
                        favoriteitems$cursorFavorite = true;
                    }
                } else if (!cursorStack.isEmpty() && sameItem) {
                    if (cursorIsFavorite) {
                        // A favorite stack may merge into a same-item slot only when the slot
                        // takes all of it, so the mark is never shared between two stacks.
                        if (!canFullyMerge) return true;
                        FavoriteSlots.favorite(index);
                        favoriteitems$cursorFavorite = false;
                    }
                } else if (!cursorStack.isEmpty() && !slotStack.isEmpty()) {
                    // For a swap of different items the marks trade places; a carried stack larger
                    // than the slot limit leaves marks untouched.
                    if (cursorStack.getCount() > slot.getMaxStackSize(cursorStack)) return false;
                    if (cursorIsFavorite) {
                        FavoriteSlots.favorite(index);
                    } else {
                        FavoriteSlots.unfavorite(index);
                    }
                    // After the swap the cursor holds the slot's former stack, so it takes that
                    // stack's mark.
                    favoriteitems$cursorFavorite = slotIsFavorite;
                }
                return false;
            }
            case QUICK_MOVE -> {
                if (slotIsFavorite) {
                    // Favorites at indices of 41 and above first top up other favorites. If that
                    // empties the slot, its mark is cleared and the click is cancelled; otherwise
                    // the rest is followed like any other shift-click.
                    if (index >= FavoriteSlots.INVENTORY_SIZE) {
                        favoriteitems$topOffFavorites(slot);
                        if (!slot.hasItem()) {
                            FavoriteSlots.unfavorite(index);
                            return true;
                        }
                        favoriteitems$trackQuickMove(index, slot.getItem());
                    } else {
                        if (favoriteitems$wouldEquipArmor(slot) || favoriteitems$staysInOwnInventory(slot)) {
                            favoriteitems$trackQuickMove(index, slotStack);
                        } else {
                            // A favorite is not shifted into a container whose slots aren't
                            // tracked; the click is cancelled.
                            if (favoriteitems$hasForeignContainer()) return true;
                            favoriteitems$trackQuickMove(index, slotStack);
                        }
                    }
                } else {
                    // Shift-clicks on a crafting result slot are handled entirely by CraftTopUp,
                    // whose result decides cancellation.
                    if (slot instanceof ResultSlot) return CraftTopUp.run(menu, slot);
                    // A non-favorite stack shift-clicked from outside the player inventory is
                    // merged into favorites with room, and the normal move is cancelled.
                    if (FavoriteSlots.playerInventoryIndex(slot) < 0
                            && slotStack.getMaxStackSize() > 1
                            && favoriteitems$findToppableFavorite(slotStack) != null) {
                        favoriteitems$topOffFavorites(slot);
                        return true;
                    }
                }
                return false;
            }
            case SWAP -> {
                // For a SWAP click the button number is the hotbar index being swapped with.
                int hotbarIndex = button;
                boolean hotbarIsFavorite = FavoriteSlots.isFavorite(hotbarIndex);
                ItemStack hotbarStackSwap = minecraft.player.getInventory().getItem(hotbarIndex);

                // A favorite hotbar stack may not be swapped into a slot that can't hold a mark.
                if (hotbarIsFavorite && !slotIsFavoritable) return true;

                // When a favorite is involved and the hotbar stack exceeds the slot limit, the
                // swap would split that stack, so it is cancelled.
                if (slotIsFavoritable
                        && (hotbarIsFavorite || slotIsFavorite && !slotStack.isEmpty())
                        && !hotbarStackSwap.isEmpty()
                        && slot.mayPlace(hotbarStackSwap)
                        && hotbarStackSwap.getCount() > slot.getMaxStackSize(hotbarStackSwap)
                        && (slotStack.isEmpty() || slot.mayPickup(minecraft.player))) {
                    return true;
                }

                // When exactly one side is marked, the mark follows its stack to the other side of
                // the swap.
                if (slotIsFavoritable && hotbarIsFavorite != slotIsFavorite) {
                    if (!slotStack.isEmpty() && !slot.mayPickup(minecraft.player)) return false;
                    ItemStack hotbarStack = minecraft.player.getInventory().getItem(hotbarIndex);
                    if (!hotbarStack.isEmpty() && !slot.mayPlace(hotbarStack)) return false;

                    FavoriteSlots.unfavorite(hotbarIsFavorite ? hotbarIndex : index);
                    FavoriteSlots.favorite(hotbarIsFavorite ? index : hotbarIndex);
                }
                return false;
            }
            case THROW -> {
                // A favorite carried stack can never be thrown from the cursor.
                if (cursorIsFavorite) {
                    ActionBarMessages.dropBlocked();
                    return true;
                }
                if (slotIsFavorite) {
                    DropFavoriteMode mode = FavoriteItemsConfig.dropFavorites;
                    // Button 0 throws one item and any other button throws the whole stack; the
                    // configured mode decides whether that count is refused.
                    int dropCount = button == 0 ? 1 : slotStack.getCount();
                    if (mode.blocks(slotStack, dropCount)) {
                        // For a refused throw-all where the mode keeps the last item, everything
                        // but one is thrown instead; the message appears only when that isn't
                        // done.
                        if (button == 0 || !mode.keepsLastItemOnDropAll(slotStack)
                                || !SlotClicks.throwAllButOne(menu, slot.index)) {
                            ActionBarMessages.dropBlocked();
                        }
                        return true;
                    }
                }
                return false;
            }
            case PICKUP_ALL -> {
                // Double-click gathering is refused whenever it could pull items into or out of a
                // favorite stack.
                return cursorIsFavorite || slotIsFavorite || favoriteitems$wouldGatherFavorite(cursorStack);
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public boolean favoriteitems$blocksDragSpread() {
        // Spreading is refused only for favorite stacks of two or more items, since a single item
        // can't be split.
        return favoriteitems$cursorFavorite
                && menu.getCarried().getCount() > 1
                && !FavoriteSlots.isSuspended();
    }

    /**
     * Handles the three stages of a drag. At the start, per-drag state is reset. On each slot
     * added, slots that can't take the whole favorite are refused. At the end, the mark is
     * settled.
     */
    @Unique
    private boolean favoriteitems$cancelsQuickCraft(Slot slot, int button, boolean cursorIsFavorite) {
        int stage = AbstractContainerMenu.getQuickcraftHeader(button);
        if (stage == QUICK_CRAFT_START) {
            favoriteitems$dragOnlySlot = null;
            favoriteitems$dragTouchedMultiple = false;
            // quickCraftSlots is read here as it stands when the start stage runs; a favorite
            // stack with more than one item is refused for the whole drag.
            favoriteitems$dragBlocked = cursorIsFavorite
                    && menu.getCarried().getCount() > 1
                    && quickCraftSlots.size() > 1;
            return false;
        }

        if (stage == QUICK_CRAFT_ADD) {
            if (slot == null) return false;
            // Once a drag is refused, every slot added afterwards is refused as well.
            if (favoriteitems$dragBlocked
                    || cursorIsFavorite && !favoriteitems$canReceiveFavorite(slot, button)) {
                return true;
            }
            if (favoriteitems$dragOnlySlot == null) {
                favoriteitems$dragOnlySlot = slot;
            } else if (favoriteitems$dragOnlySlot != slot) {
                favoriteitems$dragTouchedMultiple = true;
            }
            return false;
        }

        // A favorite drag that touched one slot moves the mark there; one that touched several no
        // longer has a single stack, so the cursor simply loses the mark.
        if (cursorIsFavorite) {
            if (!favoriteitems$dragTouchedMultiple && favoriteitems$dragOnlySlot != null) {
                FavoriteSlots.favorite(favoriteitems$indexOf(favoriteitems$dragOnlySlot));
                favoriteitems$cursorFavorite = false;
            } else if (favoriteitems$dragTouchedMultiple) {
                favoriteitems$cursorFavorite = false;
            }
        }
        // Per-drag state is always reset at the end, favorite or not, so the next drag starts
        // clean.
        favoriteitems$dragOnlySlot = null;
        favoriteitems$dragTouchedMultiple = false;
        favoriteitems$dragBlocked = false;
        return false;
    }

    /**
     * Checks that one drag step would move the whole favorite stack into a slot that can hold a
     * mark.
     */
    @Unique
    private boolean favoriteitems$canReceiveFavorite(Slot slot, int button) {
        if (favoriteitems$indexOf(slot) < 0) return false;
        ItemStack cursorStack = menu.getCarried();
        ItemStack targetStack = slot.getItem();
        // Quick-craft type 1 places one item per slot; every other type counts the whole carried
        // stack.
        int depositCount = AbstractContainerMenu.getQuickcraftType(button) == 1 ? 1 : cursorStack.getCount();

        // An empty slot must take the whole carried stack within its limit.
        if (targetStack.isEmpty()) {
            return depositCount == cursorStack.getCount()
                    && depositCount <= slot.getMaxStackSize(cursorStack);
        }

        // A slot with a different item would be swapped, so only the limit on the carried stack
        // matters.
        if (!ItemStack.isSameItemSameComponents(cursorStack, targetStack)) {
            return cursorStack.getCount() <= slot.getMaxStackSize(cursorStack);
        }

        // A same-item slot must fit its current count plus the deposit, and the deposit must be
        // the whole carried stack.
        return slot.getMaxStackSize(cursorStack) >= targetStack.getCount() + depositCount
                && cursorStack.getCount() == depositCount;
    }

    /**
     * Needed only so the class compiles against Screen's constructor; a mixin class is never
     * instantiated on its own.
     */
    protected MixinAbstractContainerScreen(Component component) {
        super(component);
    }
}
