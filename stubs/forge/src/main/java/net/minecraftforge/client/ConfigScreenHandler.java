// Stand-in for Forge: ConfigScreenHandler, written from the callers in favoriteitems.
package net.minecraftforge.client;

import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.IExtensionPoint;

public class ConfigScreenHandler {
    /** Extension point: builds a mod's config screen from the game and the parent screen. */
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction)
            implements IExtensionPoint<ConfigScreenFactory> {
    }
}
