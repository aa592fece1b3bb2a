// Stand-in for Forge: IModBusEvent, written from the callers in favoriteitems.
package net.minecraftforge.fml.event;

/** Marker for events fired on a mod's own bus rather than MinecraftForge.EVENT_BUS. */
public interface IModBusEvent {
}
