// Stand-in for Forge: MinecraftForge, written from the callers in favoriteitems.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game bus: gameplay and client events (ticks, login, commands). */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
