// Stand-in for Minecraft: SignApplicator, written from the callers in favoriteitems.
package net.minecraft.world.item;

public interface SignApplicator {
}
