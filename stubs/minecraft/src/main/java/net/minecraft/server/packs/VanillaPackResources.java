// Stand-in for Minecraft: VanillaPackResources, written from the callers in favoriteitems.
package net.minecraft.server.packs;

public class VanillaPackResources implements PackResources {
    public PackResources fullResources() {
        return this;
    }

    @Override
    public void listResources(PackType type, String namespace, String path, ResourceOutput output) {
        // The stand-in game ships no vanilla data files, so there is nothing to list.
    }
}
