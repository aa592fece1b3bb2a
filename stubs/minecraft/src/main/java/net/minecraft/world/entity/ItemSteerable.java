// Stand-in for Minecraft: ItemSteerable, written from the callers in favoriteitems.
package net.minecraft.world.entity;

/** A mount steered with an item on a stick (pig, strider). */
public interface ItemSteerable {
    boolean boost();
}
