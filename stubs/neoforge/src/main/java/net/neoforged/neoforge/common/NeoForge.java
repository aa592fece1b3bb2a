// Stand-in for NeoForge: NeoForge, written from the callers in favoriteitems.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    /** The game bus: gameplay and client events (ticks, login, commands). */
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
