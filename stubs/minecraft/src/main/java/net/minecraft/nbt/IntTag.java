// Stand-in for Minecraft: IntTag, written from the callers in favoriteitems.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }

    @Override
    public byte getId() {
        return 3;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
