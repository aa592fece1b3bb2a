// Stand-in for Minecraft: ResourceManager, written from the callers in favoriteitems.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import net.minecraft.resources.Identifier;

/** Client resources read from the class path (assets/namespace/path), where the mod jar puts them. */
public class ResourceManager {
    public Optional<Resource> getResource(Identifier id) {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null || loader.getResource(path) == null) {
            loader = ResourceManager.class.getClassLoader();
        }
        if (loader == null || loader.getResource(path) == null) {
            return Optional.empty();
        }
        ClassLoader found = loader;
        return Optional.of(new Resource(() -> {
            InputStream in = found.getResourceAsStream(path);
            if (in == null) {
                throw new IOException("Resource vanished: " + path);
            }
            return in;
        }));
    }
}
