// Stand-in for Minecraft: DynamicOps, written from the callers in favoriteitems.
package com.mojang.serialization;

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
}
