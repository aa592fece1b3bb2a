// Stand-in for NeoForge: IModBusEvent, written from the callers in favoriteitems.
package net.neoforged.fml.event;

/** Marker for events fired on a mod's own bus rather than NeoForge.EVENT_BUS. */
public interface IModBusEvent {
}
