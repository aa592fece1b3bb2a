/*
 * Client-side helpers that build translatable action-bar messages for blocked or toggled favorite
 * actions and push them to the HUD overlay. Every public method goes through show, which drops the
 * message when action-bar notifications are off in the config. It also does nothing when the game
 * GUI is absent.
 */
package torririx.favoriteitems.util;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.ProtectAction;

public final class ActionBarMessages {
    private ActionBarMessages() {
    }

    /** Tell that a sort was blocked. */
    public static void sortBlocked() {
        show(Component.translatable("message.favoriteitems.sort_blocked"));
    }

    /** Tell that a favorite was kept in place. */
    public static void favoriteKept() {
        show(Component.translatable("message.favoriteitems.favorite_kept"));
    }

    public static void protectBlocked(ProtectAction action) {
        // The action's label key is wrapped in its own translatable component, so it is translated
        // as an argument of the outer message rather than inserted as a raw key.
        show(Component.translatable("message.favoriteitems.protected", Component.translatable(action.labelKey())));
    }

    /** Tell that a favorite tool was blocked, naming the toggle responsible. */
    public static void toolBlocked(String toggleLabelKey) {
        show(Component.translatable("message.favoriteitems.tool_blocked", Component.translatable(toggleLabelKey)));
    }

    /** Tell that a use of this tool was blocked to keep it from breaking. */
    public static void toolBreakBlocked(ItemStack tool) {
        // Uses the stack's hover name, so a renamed tool appears under its custom name.
        show(Component.translatable("message.favoriteitems.tool_break_blocked", tool.getHoverName()));
    }

    /** Confirm a toggle and the state it switched to. */
    public static void toggled(String labelKey, boolean on) {
        // copy() comes before withStyle so that the shared ON and OFF components keep their
        // default style. ON is shown green and OFF red.
        MutableComponent state = (on ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF).copy()
                .withStyle(on ? ChatFormatting.GREEN : ChatFormatting.RED);
        show(Component.translatable("message.favoriteitems.toggled", Component.translatable(labelKey), state));
    }

    /** Tell that a drop was blocked. */
    public static void dropBlocked() {
        show(Component.translatable("message.favoriteitems.drop_blocked"));
    }

    private static void show(net.minecraft.network.chat.Component message) {
        if (!FavoriteItemsConfig.actionBarNotifications) return;
        Gui gui = Minecraft.getInstance().gui;
        // show may run when the client has no GUI yet, in which case the message is silently
        // dropped.
        if (gui != null) {
            // Replaces rather than queues the current overlay message.
            gui.hud.setOverlayMessage(message, false);
        }
    }
}
