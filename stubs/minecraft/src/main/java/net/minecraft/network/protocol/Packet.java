// Stand-in for Minecraft: Packet, written from the callers in favoriteitems.
package net.minecraft.network.protocol;

/** A message between client and server; T is the listener that handles it. */
public interface Packet<T> {
    void handle(T listener);
}
