/*
 * Holds a text label for a layout row, drawing nothing itself, and copies its tooltip title and
 * text from the widget it describes.
 */
package torririx.favoriteitems.config.ui;

import net.minecraft.network.chat.Component;

/** A non-interactive label that takes its description from the widget it introduces. */
public final class UiLabel extends UiWidget {
    private final Component label;

    public UiLabel(Component label, UiWidget describedBy) {
        this.label = label;
        // Read once here, so later changes to the described widget's description aren't seen.
        this.descriptionTitle = describedBy.descriptionTitle();
        this.descriptionText = describedBy.descriptionText();
    }

    public Component label() {
        return label;
    }

    @Override
    public void render(UiContext context) {
        // Draws nothing itself.
    }
}
