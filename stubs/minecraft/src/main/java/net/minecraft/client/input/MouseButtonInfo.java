// Stand-in for Minecraft: MouseButtonInfo, written from the callers in favoriteitems.
package net.minecraft.client.input;

// button is the SDL3 button (1 left, 2 middle, 3 right); modifiers are SDL3 key modifier bits.
public record MouseButtonInfo(int button, int modifiers) {
}
