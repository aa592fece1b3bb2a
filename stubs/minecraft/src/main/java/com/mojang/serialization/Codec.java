// Stand-in for Minecraft (DataFixerUpper): Codec, written from the callers in favoriteitems.
package com.mojang.serialization;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
}
