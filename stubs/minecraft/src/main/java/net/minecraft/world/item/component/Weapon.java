// Stand-in for Minecraft: Weapon, written from the callers in favoriteitems.
package net.minecraft.world.item.component;

public record Weapon(int itemDamagePerAttack, float disableBlockingForSeconds) {
}
