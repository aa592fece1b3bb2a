// Stand-in for Fabric Loader / Fabric API / Mod Menu: PacketSender, written from the callers in favoriteitems.
package net.fabricmc.fabric.api.networking.v1;

/** Sends packets to the connection's other side (nothing the stand-ins send). */
public interface PacketSender {
}
