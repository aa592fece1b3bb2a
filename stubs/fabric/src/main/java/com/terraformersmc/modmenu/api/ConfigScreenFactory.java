// Stand-in for Fabric Loader / Fabric API / Mod Menu: ConfigScreenFactory, written from the callers in favoriteitems.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
