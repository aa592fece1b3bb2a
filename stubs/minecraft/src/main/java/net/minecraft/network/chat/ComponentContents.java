// Stand-in for Minecraft: ComponentContents, written from the callers in favoriteitems.
package net.minecraft.network.chat;

public interface ComponentContents {
    // The plain text these contents resolve to, translated where they are translatable.
    String resolve();
}
