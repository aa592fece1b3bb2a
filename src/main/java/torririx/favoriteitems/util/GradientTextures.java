/*
 * Produces tinted copies of a mask texture whose colour runs between two RGB endpoints along a
 * direction, and registers each copy with the texture manager under a generated identifier. get is
 * the entry point: it checks the LRU cache, then the set of failed keys, and only then calls bake.
 * bake reads the mask through the resource manager, computes a gradient colour per pixel with
 * lerp, and multiplies it into the mask with tint. CACHE, FAILED and nextId are static and shared
 * by every caller. clear releases every cached texture and also forgets past failures.
 */
package torririx.favoriteitems.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.config.FavoriteStyle;
import torririx.favoriteitems.config.GradientDirection;

/**
 * Bakes a mask texture through a two-colour gradient into a fresh in-memory texture. Cached per
 * style, endpoints and direction, and evicted LRU once past the cap.
 */
public final class GradientTextures {

    /**
     * Cache cap: inserting the 33rd distinct key releases the texture of the least recently used
     * one.
     */
    private static final int MAX_CACHED = 32;

    /**
     * Cache key; get stores from and to with their top byte masked off, so 0xFF336699 and
     * 0x00336699 share one entry.
     */
    private record Key(FavoriteStyle style, int from, int to, GradientDirection direction) {}

    /** LRU: access-ordered, with the least recently used entry eviction-first once past the cap. */
    private static final Map<Key, Identifier> CACHE = new LinkedHashMap<>(16, 0.75f, true);
    /** Keys whose bake failed, so the mask is not re-read and re-decoded every frame. */
    private static final Set<Key> FAILED = new HashSet<>();
    /** Unique names so two bakes never collide. */
    private static int nextId = 0;

    private GradientTextures() {}

    /**
     * The gradient-baked version of {@code mask} for this style, or {@code null} if baking is
     * not possible (an overlay is active, the mask is missing, or the bake failed) so the
     * caller can fall back to the mask unchanged. Never returns the mask itself.
     */
    public static Identifier get(
            FavoriteStyle style,
            Identifier mask,
            int from,
            int to,
            GradientDirection direction) {
        Minecraft client = Minecraft.getInstance();
        // Never bake while an overlay is active: drop the cache and fall back to the mask.
        if (client.gui.overlay() != null) {
            clear();
            return null;
        }
        Key key = new Key(style, from & 0xFFFFFF, to & 0xFFFFFF, direction);
        Identifier cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        if (FAILED.contains(key)) {
            return null;
        }

        // A successful bake is cached before the size check, so the map briefly holds MAX_CACHED +
        // 1 entries and the eldest is the one dropped.
        Identifier baked = bake(client, key, mask);
        if (baked == null) {
            FAILED.add(key); // don't retry a failing bake every frame
            return null;
        }
        CACHE.put(key, baked);
        if (CACHE.size() > MAX_CACHED) {
            // access-ordered: the eldest entry is the least recently used. Release its texture
            // rather than just dropping it.
            var oldest = CACHE.entrySet().iterator().next();
            client.getTextureManager().release(oldest.getValue());
            CACHE.remove(oldest.getKey());
        }
        return baked;
    }

    public static void clear() {
        // Skips the texture manager lookup when nothing was baked or failed; clearing FAILED lets
        // keys that failed before be retried.
        if (CACHE.isEmpty() && FAILED.isEmpty()) {
            return;
        }
        TextureManager manager = Minecraft.getInstance().getTextureManager();
        CACHE.values().forEach(manager::release);
        CACHE.clear();
        FAILED.clear();
    }

    private static Identifier bake(Minecraft client, Key key, Identifier mask) {
        Optional<Resource> resource = client.getResourceManager().getResource(mask);
        if (resource.isEmpty()) {
            return null;
        }
        try (InputStream in = resource.get().open();
                NativeImage src = NativeImage.read(in)) {

            int w = src.getWidth();
            int h = src.getHeight();
            NativeImage dst = new NativeImage(w, h, false);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Samples at pixel centres: with w = 4, x = 0..3 gives 0.125, 0.375, 0.625 and
                    // 0.875, so these coordinates never reach exactly 0 or 1.
                    float t = key.direction().at((x + 0.5f) / w, (y + 0.5f) / h);
                    int colour = lerp(key.from(), key.to(), t);
                    setArgb(dst, x, y, tint(argb(src, x, y), colour));
                }
            }

            // nextId advances on every successful bake, so rebaking a key after eviction or clear
            // gets a new name rather than reusing a released one.
            Identifier id = Ids.of("favoriteitems", "dynamic/gradient_" + key.style().id() + "_" + (nextId++));
            client.getTextureManager().register(id, texture(id, dst));
            return id;
        } catch (Exception e) {
            FavoriteItems.LOGGER.warn("Failed to bake gradient for {}.", mask, e);
            return null;
        }
    }

    private static DynamicTexture texture(Identifier id, NativeImage image) {
        return new DynamicTexture(id::toString, image);
    }

    // Raw packed pixel accessors.
    private static int argb(NativeImage image, int x, int y) {
        return image.getPixel(x, y);
    }

    private static void setArgb(NativeImage image, int x, int y, int argb) {
        image.setPixel(x, y, argb);
    }

    /** Multiply each mask channel by the gradient colour, preserving the alpha channel. */
    private static int tint(int mask, int rgb) {
        // Channel-wise multiply with integer division: a mask channel of 200 under a gradient
        // channel of 128 gives 200*128/255 = 100, and a white mask pixel reproduces the gradient
        // colour exactly.
        int r = ((mask >> 16) & 0xFF) * ((rgb >> 16) & 0xFF) / 255;
        int g = ((mask >> 8) & 0xFF) * ((rgb >> 8) & 0xFF) / 255;
        int b = (mask & 0xFF) * (rgb & 0xFF) / 255;
        return (mask & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    private static int lerp(int from, int to, float t) {
        // Rounds each channel between the endpoints: from 0xFF0000 to 0x0000FF at t = 0.5 gives r
        // = round(127.5) = 128 and b = 128, so 0x800080. The result has no top byte; tint takes
        // that byte from the mask.
        int r = Math.round(((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = Math.round(((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = Math.round((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (r << 16) | (g << 8) | b;
    }
}
