// Stand-in for Minecraft: Hud, written from the callers in favoriteitems.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

// The in-game HUD: hotbar with offhand slot and the action bar message.
public class Hud {
    private static final Identifier HOTBAR = Identifier.withDefaultNamespace("textures/gui/sprites/hud/hotbar.png");
    private static final Identifier HOTBAR_SELECTION = Identifier.withDefaultNamespace("textures/gui/sprites/hud/hotbar_selection.png");
    private static final Identifier HOTBAR_OFFHAND_LEFT = Identifier.withDefaultNamespace("textures/gui/sprites/hud/hotbar_offhand_left.png");
    private static final Identifier HOTBAR_OFFHAND_RIGHT = Identifier.withDefaultNamespace("textures/gui/sprites/hud/hotbar_offhand_right.png");
    private static final int OVERLAY_MESSAGE_TICKS = 60;

    private final Minecraft minecraft;
    private final Font font = new Font();
    private Component overlayMessage;
    private int overlayMessageTime;
    private boolean animateOverlayMessageColor;

    public Hud(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessage = message;
        this.overlayMessageTime = OVERLAY_MESSAGE_TICKS;
        this.animateOverlayMessageColor = animateColor;
    }

    // The action bar message still shown, or null.
    public Component overlayMessage() {
        return overlayMessageTime > 0 ? overlayMessage : null;
    }

    public void tick() {
        if (overlayMessageTime > 0) overlayMessageTime--;
    }

    protected Player getCameraPlayer() {
        return minecraft.player;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        // The hotbar is drawn whenever a player exists; vanilla also checks the option that hides
        // the GUI.
        if (getCameraPlayer() != null) {
            extractItemHotbar(graphics, deltaTracker);
        }
        Component message = overlayMessage();
        if (message != null) {
            int width = minecraft.getWindow().getGuiScaledWidth();
            int height = minecraft.getWindow().getGuiScaledHeight();
            // The message is drawn white at full alpha until it expires, and the animate flag is
            // ignored; vanilla fades the message out and cycles its colour when asked to.
            graphics.text(font, message, (width - font.width(message)) / 2, height - 68 - 4, 0xFFFFFFFF, true);
        }
    }

    // Slots are 20 pixels apart from 88 left of the centre; the offhand sits on the side opposite
    // the main hand.
    private void extractItemHotbar(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Player player = getCameraPlayer();
        if (player == null) return;
        int center = minecraft.getWindow().getGuiScaledWidth() / 2;
        int height = minecraft.getWindow().getGuiScaledHeight();
        ItemStack offhand = player.getOffhandItem();
        boolean offhandLeft = minecraft.options.mainHand().get().getOpposite() == HumanoidArm.LEFT;

        graphics.blit(RenderPipelines.GUI_TEXTURED, HOTBAR, center - 91, height - 22, 0.0F, 0.0F, 182, 22, 182, 22, 0xFFFFFFFF);
        int selected = player.getInventory().getSelectedSlot();
        graphics.blit(RenderPipelines.GUI_TEXTURED, HOTBAR_SELECTION, center - 91 - 1 + selected * 20, height - 22 - 1,
                0.0F, 0.0F, 24, 23, 24, 23, 0xFFFFFFFF);
        if (!offhand.isEmpty()) {
            graphics.blit(RenderPipelines.GUI_TEXTURED, offhandLeft ? HOTBAR_OFFHAND_LEFT : HOTBAR_OFFHAND_RIGHT,
                    offhandLeft ? center - 91 - 29 : center + 91, height - 23, 0.0F, 0.0F, 29, 24, 29, 24, 0xFFFFFFFF);
        }

        int y = height - 16 - 3;
        int seed = 1;
        for (int i = 0; i < 9; i++) {
            extractSlot(graphics, center - 90 + i * 20 + 2, y, deltaTracker, player, player.getInventory().getItem(i), seed++);
        }
        if (!offhand.isEmpty()) {
            extractSlot(graphics, offhandLeft ? center - 91 - 26 : center + 91 + 10, y, deltaTracker, player, offhand, seed);
        }
    }

    // Stand-in internal: where each hotbar slot's item is drawn, and the offhand's while it is
    // shown, for the typed lines' printout of the HUD.
    public Map<String, int[]> slotPositions() {
        Map<String, int[]> positions = new LinkedHashMap<>();
        Player player = getCameraPlayer();
        if (player == null) return positions;
        int center = minecraft.getWindow().getGuiScaledWidth() / 2;
        int y = minecraft.getWindow().getGuiScaledHeight() - 16 - 3;
        for (int i = 0; i < 9; i++) positions.put("hotbar " + i, new int[] {center - 90 + i * 20 + 2, y});
        if (!player.getOffhandItem().isEmpty()) {
            boolean offhandLeft = minecraft.options.mainHand().get().getOpposite() == HumanoidArm.LEFT;
            positions.put("offhand", new int[] {offhandLeft ? center - 91 - 26 : center + 91 + 10, y});
        }
        return positions;
    }

    /**
     * The tick delta, player and seed are unused; vanilla uses them to animate the pop of a
     * freshly picked-up stack, which this stub does not draw.
     */
    private void extractSlot(GuiGraphicsExtractor graphics, int x, int y, DeltaTracker deltaTracker, Player player, ItemStack stack, int seed) {
        if (stack.isEmpty()) return;
        graphics.item(stack, x, y);
        graphics.itemDecorations(font, stack, x, y, null);
    }
}
