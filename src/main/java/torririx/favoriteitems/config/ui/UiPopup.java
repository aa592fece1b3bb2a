/*
 * Lets a screen route hit tests, clicks and wheel scrolling to its one open overlay, and close it.
 */
package torririx.favoriteitems.config.ui;

public interface UiPopup {
    boolean overlayContains(double mouseX, double mouseY);

    boolean overlayClicked(double mouseX, double mouseY);

    void close();

    default boolean overlayScrolled(double amount) {
        return false;
    }
}
