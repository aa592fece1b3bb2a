// Stand-in for Forge: FMLPaths, written from the callers in favoriteitems.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

/** Game folders; the game folder is the system property "minecraft.gameDir" or "run", as the game's. */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public Path get() {
        Path game = Paths.get(System.getProperty("minecraft.gameDir", "run")).toAbsolutePath().normalize();
        return relative.isEmpty() ? game : game.resolve(relative);
    }
}
