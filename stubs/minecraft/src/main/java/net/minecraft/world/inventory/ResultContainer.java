// Stand-in for Minecraft: ResultContainer, needed by the stand-in InventoryMenu.
package net.minecraft.world.inventory;

public class ResultContainer extends SimpleContainer {
    public ResultContainer() {
        super(1);
    }
}
