// Stand-in for Minecraft: ChatComponent, the chat window of the HUD.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    // Nothing is drawn: messages are kept so the stand-in client can report them.
    private final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) {
        messages.add(message);
    }

    public List<Component> messages() {
        return messages;
    }
}
