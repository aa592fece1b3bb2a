// Stand-in for Minecraft: CommandBuildContext, written from the callers in favoriteitems (the Fabric client command callback).
package net.minecraft.commands;

/** Registry access handed to command registration. */
public interface CommandBuildContext {
}
