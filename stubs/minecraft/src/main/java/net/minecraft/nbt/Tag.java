// Stand-in for Minecraft: Tag, written from the callers in favoriteitems.
package net.minecraft.nbt;

/** An NBT value; toString gives its SNBT text, which TagParser reads back. */
public interface Tag {
    byte getId();

    Tag copy();
}
