// Stand-in for Minecraft: Equippable, written from the callers in favoriteitems.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot, boolean swappable, boolean canBeSheared) {
}
