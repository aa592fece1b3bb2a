/*
 * Builds the resource identifiers the mod uses (its own sounds, textures and keybind category,
 * vanilla textures and common tags) in one place, so the identifier factory the game generation
 * offers is named only here. Both helpers are safe to call from static initialisers.
 */
package torririx.favoriteitems.util;

import net.minecraft.resources.Identifier;

/**
 * Factory for {@link Identifier}s: one in a given namespace, or one in the vanilla
 * {@code minecraft} namespace.
 */
public final class Ids {
    private Ids() {
    }

    /** The identifier {@code namespace:path}, e.g. {@code of("favoriteitems", "main")}. */
    public static Identifier of(String namespace, String path) {
        return Identifier.fromNamespaceAndPath(namespace, path);
    }

    /** The identifier {@code minecraft:path}, e.g. a vanilla texture. */
    public static Identifier vanilla(String path) {
        return Identifier.withDefaultNamespace(path);
    }
}
