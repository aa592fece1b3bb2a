// Stand-in for Minecraft: AbstractTexture, written from the callers in favoriteitems.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}
