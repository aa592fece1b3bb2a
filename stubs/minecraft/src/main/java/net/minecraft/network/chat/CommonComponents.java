// Stand-in for Minecraft: CommonComponents, written from the callers in favoriteitems.
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component OPTION_ON = Component.translatable("options.on");
    public static final Component OPTION_OFF = Component.translatable("options.off");
    public static final Component EMPTY = Component.empty();

    private CommonComponents() {
    }
}
