// Stand-in for Minecraft: CharacterEvent, written from the callers in favoriteitems.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
