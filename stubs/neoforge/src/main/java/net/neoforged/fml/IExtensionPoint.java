// Stand-in for NeoForge: IExtensionPoint, written from the callers in favoriteitems.
package net.neoforged.fml;

/** Marker for the extensions a mod registers on its ModContainer. */
public interface IExtensionPoint {
}
