// Stand-in for Minecraft: DynamicTexture, written from the callers in favoriteitems.
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private NativeImage pixels;

    /**
     * Only the image is kept, while vanilla's constructor also creates and uploads a GPU texture
     * from it.
     */
    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public NativeImage getPixels() {
        return pixels;
    }

    public String label() {
        return label.get();
    }

    @Override
    public void close() {
        if (pixels != null) pixels.close();
        pixels = null;
    }
}
