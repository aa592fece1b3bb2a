// Stand-in for Minecraft: Shearable, written from the callers in favoriteitems.
package net.minecraft.world.entity;

/** An entity that shears can act on, such as a sheep with wool. */
public interface Shearable {
    boolean readyForShearing();
}
