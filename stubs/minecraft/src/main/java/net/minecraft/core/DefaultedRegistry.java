// Stand-in for Minecraft: DefaultedRegistry, written from the callers in favoriteitems.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

/** A registry that answers unknown ids with its default value and unknown values with its default id. */
public interface DefaultedRegistry<T> extends Registry<T> {
    Identifier getDefaultKey();
}
