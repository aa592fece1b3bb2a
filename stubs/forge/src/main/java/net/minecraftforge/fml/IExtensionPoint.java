// Stand-in for Forge: IExtensionPoint, written from the callers in favoriteitems.
package net.minecraftforge.fml;

/** A record a mod registers through ModLoadingContext, keyed by its class. */
public interface IExtensionPoint<T extends Record> {
}
