// Stand-in for Minecraft: DynamicOps, written from the callers in favoriteitems.
package com.mojang.serialization;

import java.util.Map;

// A format a Codec reads and writes; implementations override what they support.
public interface DynamicOps<T> {
    default T empty() {
        return null;
    }

    default T createString(String value) {
        return empty();
    }

    default DataResult<String> getStringValue(T input) {
        return DataResult.error(() -> "Not a string: " + input);
    }

    default T createInt(int value) {
        return empty();
    }

    default DataResult<Number> getNumberValue(T input) {
        return DataResult.error(() -> "Not a number: " + input);
    }

    // Keys are values made by createString.
    default T createMap(Map<T, T> map) {
        return empty();
    }

    default DataResult<MapLike<T>> getMap(T input) {
        return DataResult.error(() -> "Not a map: " + input);
    }
}
