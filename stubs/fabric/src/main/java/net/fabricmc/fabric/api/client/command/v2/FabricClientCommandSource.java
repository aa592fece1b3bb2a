// Stand-in for Fabric Loader / Fabric API / Mod Menu: FabricClientCommandSource, written from the callers in favoriteitems.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;

/** The source of a client-side command. */
public interface FabricClientCommandSource {
    Minecraft getClient();
}
