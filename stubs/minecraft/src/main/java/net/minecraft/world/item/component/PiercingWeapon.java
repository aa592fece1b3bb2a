// Stand-in for Minecraft: PiercingWeapon, written from the callers in favoriteitems.
package net.minecraft.world.item.component;

public record PiercingWeapon(boolean dealsKnockback, boolean dismounts) {
}
