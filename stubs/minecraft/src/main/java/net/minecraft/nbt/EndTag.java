// Stand-in for Minecraft: EndTag, written from the callers in favoriteitems.
package net.minecraft.nbt;

/** The empty NBT value. */
public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {
    }

    @Override
    public byte getId() {
        return 0;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String toString() {
        return "END";
    }
}
