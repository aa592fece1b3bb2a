// Stand-in for Minecraft: CommandSourceStack, written from the callers in favoriteitems (the NeoForge/Forge client command events).
package net.minecraft.commands;

/** The source of a command; the client command events type their dispatcher with it. */
public class CommandSourceStack {
}
