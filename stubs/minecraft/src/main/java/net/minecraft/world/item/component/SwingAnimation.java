// Stand-in for Minecraft: SwingAnimation, written from the callers in favoriteitems.
package net.minecraft.world.item.component;

public record SwingAnimation(int duration) {
    public static final SwingAnimation DEFAULT = new SwingAnimation(6);
}
