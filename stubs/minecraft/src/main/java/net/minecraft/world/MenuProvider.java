// Stand-in for Minecraft: MenuProvider, written from the callers in favoriteitems.
package net.minecraft.world;

/** What a block offers when it opens a screen; the mod only asks whether there is one. */
public interface MenuProvider {
}
