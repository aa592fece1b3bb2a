// Stand-in for Minecraft (DataFixerUpper): MapLike, written from the callers in favoriteitems.
package com.mojang.serialization;

// A map read from a format: the value under a key, or null when there is none.
public interface MapLike<T> {
    T get(String key);
}
