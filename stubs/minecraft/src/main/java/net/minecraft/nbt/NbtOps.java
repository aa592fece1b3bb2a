// Stand-in for Minecraft: NbtOps, written from the callers in favoriteitems.
package net.minecraft.nbt;

import java.util.Map;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

/** Reads and writes NBT tags for codecs. */
public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag string
                ? DataResult.success(string.value())
                : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof IntTag number
                ? DataResult.success(number.value())
                : DataResult.error(() -> "Not a number: " + input);
    }

    /**
     * A non-string key fails here with a ClassCastException from the cast, where Minecraft's
     * NbtOps throws UnsupportedOperationException.
     */
    @Override
    public Tag createMap(Map<Tag, Tag> map) {
        CompoundTag compound = new CompoundTag();
        map.forEach((key, value) -> compound.put(((StringTag) key).value(), value));
        return compound;
    }

    @Override
    public DataResult<MapLike<Tag>> getMap(Tag input) {
        return input instanceof CompoundTag compound
                ? DataResult.success(compound::get)
                : DataResult.error(() -> "Not a map: " + input);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
