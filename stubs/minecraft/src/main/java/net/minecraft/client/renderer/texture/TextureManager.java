// Stand-in for Minecraft: TextureManager, written from the callers in favoriteitems.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> byPath = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = byPath.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    /**
     * An id never registered gives null here, while vanilla's getTexture loads and registers a
     * texture for it.
     */
    public AbstractTexture getTexture(Identifier id) {
        return byPath.get(id);
    }

    public void release(Identifier id) {
        AbstractTexture old = byPath.remove(id);
        if (old != null) old.close();
    }
}
