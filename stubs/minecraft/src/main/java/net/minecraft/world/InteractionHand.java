// Stand-in for Minecraft: InteractionHand, written from the callers in favoriteitems.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
