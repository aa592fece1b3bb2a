// Stand-in for Minecraft: MenuType, needed by the stand-in client to build the menu a ClientboundOpenScreenPacket names.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** The generic chest menus, 1 to 6 rows of 9 (the ender chest is GENERIC_9x3, told apart only by its title). */
public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x1 = new MenuType<>(ChestMenu::oneRow);
    public static final MenuType<ChestMenu> GENERIC_9x2 = new MenuType<>(ChestMenu::twoRows);
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>(ChestMenu::threeRows);
    public static final MenuType<ChestMenu> GENERIC_9x4 = new MenuType<>(ChestMenu::fourRows);
    public static final MenuType<ChestMenu> GENERIC_9x5 = new MenuType<>(ChestMenu::fiveRows);
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>(ChestMenu::sixRows);

    private final MenuSupplier<T> constructor;

    private MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    /** The client's menu for an opened screen. */
    public T create(int containerId, Inventory playerInventory) {
        return constructor.create(containerId, playerInventory);
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory playerInventory);
    }
}
