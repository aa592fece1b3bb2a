// Stand-in for Minecraft: ClickAction, needed by storage items' click overrides (Item.overrideStackedOnOther).
package net.minecraft.world.inventory;

public enum ClickAction {
    PRIMARY, SECONDARY
}
