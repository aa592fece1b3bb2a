// Stand-in internal (not vanilla API): the seam through which a loader stand-in plugs into the stand-in client's Main.
package net.minecraft.client.main;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

// Implemented once per loader jar, found with java.util.ServiceLoader.
public interface LoaderHooks {
    // "Fabric", "NeoForge", "Forge".
    String name();

    // Finds the mods on the class path from this loader's descriptors, constructs/initialises them and
    // fires the registration steps (sounds, key mappings, client commands). Prints what it loaded.
    void start(Minecraft minecraft);

    // "favoriteitems config" without the slash; true when a registered client command took it.
    boolean runClientCommand(String command);

    void onJoin(Minecraft minecraft);

    void onQuit(Minecraft minecraft);

    void onTickStart(Minecraft minecraft);

    void onTickEnd(Minecraft minecraft);

    // The mod's config screen through the loader's extension point; null if none.
    Screen configScreen(String modId, Screen parent);
}
