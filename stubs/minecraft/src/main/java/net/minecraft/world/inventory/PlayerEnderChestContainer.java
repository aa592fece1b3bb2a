// Stand-in for Minecraft: PlayerEnderChestContainer, written from the callers in favoriteitems.
package net.minecraft.world.inventory;

public class PlayerEnderChestContainer extends SimpleContainer {
    public PlayerEnderChestContainer() {
        super(27);
    }
}
