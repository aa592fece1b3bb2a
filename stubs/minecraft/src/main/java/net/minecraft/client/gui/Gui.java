// Stand-in for Minecraft: Gui, written from the callers in favoriteitems.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;

// Holds the HUD and the open screen.
public class Gui {
    public final Hud hud;
    private final Minecraft minecraft;
    private final ChatComponent chat = new ChatComponent();
    private Screen screen;
    private Overlay overlay;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.hud = new Hud(minecraft);
    }

    public ChatComponent getChat() {
        return chat;
    }

    public Screen screen() {
        return screen;
    }

    public Overlay overlay() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    // The old screen is told it was removed, then the new one is sized to the window and built.
    public void setScreen(Screen screen) {
        // Vanilla's screen change also grabs or releases the mouse and, given null with no level,
        // opens the title screen; this stub does neither.
        Screen old = this.screen;
        if (old != null && old != screen) {
            old.removed();
        }
        this.screen = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            Window window = minecraft.getWindow();
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void tick() {
        hud.tick();
        if (screen != null) screen.tick();
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, DeltaTracker deltaTracker) {
        hud.extractRenderState(graphics, deltaTracker);
        if (screen != null) {
            screen.extractRenderState(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
        }
        if (overlay != null) {
            overlay.extractRenderState(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
        }
    }
}
