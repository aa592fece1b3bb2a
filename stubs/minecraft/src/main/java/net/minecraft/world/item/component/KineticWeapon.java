// Stand-in for Minecraft: KineticWeapon, written from the callers in favoriteitems.
package net.minecraft.world.item.component;

public record KineticWeapon(int delayTicks) {
}
