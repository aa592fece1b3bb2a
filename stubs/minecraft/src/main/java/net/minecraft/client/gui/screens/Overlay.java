// Stand-in for Minecraft: Overlay, written from the callers in favoriteitems.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;

// Full-window overlay such as the resource reload screen; while one is shown, screens wait.
public abstract class Overlay {
    public abstract void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);
}
