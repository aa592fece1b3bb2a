/*
 * Base for configuration screens built from UiWidget lists, turning the platform's input events
 * into calls on those widgets. It tracks at most one open popup, one dragged widget and one
 * focused widget, and rebuild clears all three before addWidgets fills the list again. While the
 * modal list is non-empty, it takes all input, and the regular widgets are drawn with the mouse
 * placed far off screen so none of them shows as hovered. Subclasses supply the drawing context,
 * the screen drawing and the widgets.
 */
package torririx.favoriteitems.config.ui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class UiScreen extends Screen {
    protected final Screen parent;
    /**
     * Widgets are drawn in list order and offered clicks in reverse, so the one drawn last gets
     * the first chance.
     */
    protected final List<UiWidget> widgets = new ArrayList<>();
    /**
     * Non-empty means a modal is showing. rebuild does not clear it; only closeModal does.
     */
    protected final List<UiWidget> modal = new ArrayList<>();

    private UiPopup openPopup;
    private UiWidget dragging;
    private UiWidget focused;
    /**
     * Widget under the mouse that has a description title, found again every frame in draw. When
     * several match, the last one in list order wins.
     */
    private UiWidget hovered;

    protected UiScreen(Component title, Screen parent) {
        super(title);
        this.parent = parent;
    }

    protected abstract UiContext context(GuiGraphicsExtractor graphics, int mouseX, int mouseY);

    protected abstract void renderScreen(UiContext context);

    protected abstract void addWidgets();

    /**
     * The popup and focus are dropped without calling close or unfocus on them.
     */
    protected void rebuild() {
        widgets.clear();
        openPopup = null;
        dragging = null;
        focused = null;
        addWidgets();
        // Runs after the new widgets exist, so the client learns that no text field holds focus.
        updateTextInput();
    }

    protected <W extends UiWidget> W add(W widget) {
        widgets.add(widget);
        return widget;
    }

    @Override
    protected void init() {
        rebuild();
    }

    public UiWidget hovered() {
        return hovered;
    }

    protected UiWidget activeWidget() {
        // An active drag takes priority over the open popup.
        return dragging != null ? dragging : (UiWidget) openPopup;
    }

    public void openPopup(UiPopup popup) {
        // Opening a different popup closes the previous one first; opening the same one again does
        // not close it.
        if (openPopup != null && openPopup != popup) {
            openPopup.close();
        }
        openPopup = popup;
    }

    public void closePopup() {
        if (openPopup != null) {
            openPopup.close();
        }
        openPopup = null;
    }

    public void startDragging(UiWidget widget) {
        dragging = widget;
    }

    public void focus(UiWidget widget) {
        // Null clears focus. The old widget is unfocused before the new one gains focus, and then
        // the text-input state is updated.
        if (focused != null && focused != widget) {
            focused.unfocus();
        }
        focused = widget;
        if (widget != null) {
            widget.gainFocus();
        }
        updateTextInput();
    }

    private void updateTextInput() {
        if (minecraft != null) {
            // сообщает клиенту, находится ли фокус в текстовом поле
            minecraft.onTextInputFocusChange(this, focused instanceof UiTextField);
        }
    }

    private void draw(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        boolean modalOpen = !modal.isEmpty();
        // With a modal up, the regular pass gets a mouse position far outside any widget, so
        // nothing underneath is drawn as hovered.
        UiContext context = modalOpen
                ? context(graphics, -(1 << 30), -(1 << 30))
                : context(graphics, mouseX, mouseY);
        hovered = null;
        boolean overOverlay = openPopup != null && openPopup.overlayContains(mouseX, mouseY);
        // hovered stays null while the pointer is over the open popup or a modal is showing.
        if (!overOverlay && !modalOpen) {
            for (UiWidget widget : widgets) {
                if (widget.isVisible() && widget.contains(mouseX, mouseY) && widget.descriptionTitle() != null) {
                    hovered = widget;
                }
            }
        }
        renderScreen(context);
        // Overlays are drawn after the whole screen, so open popups appear above every widget.
        UiDraw.beginOverlay(graphics);
        for (UiWidget widget : widgets) {
            if (widget.isVisible()) {
                widget.renderOverlay(context);
            }
        }
        UiDraw.endOverlay(graphics);
        if (!modalOpen) {
            return;
        }
        // Only the modal pass receives the real mouse position.
        UiContext modalContext = context(graphics, mouseX, mouseY);
        UiDraw.beginOverlay(graphics);
        renderModal(modalContext);
        for (UiWidget widget : modal) {
            if (widget.isVisible()) {
                widget.render(modalContext);
            }
        }
        UiDraw.endOverlay(graphics);
    }

    protected void renderModal(UiContext context) {
    }

    protected void closeModal() {
        modal.clear();
    }

    protected void renderWidgets(UiContext context, boolean clipped) {
        for (UiWidget widget : widgets) {
            if (widget.isVisible() && widget.isClipped() == clipped) {
                widget.render(context);
            }
        }
    }

    protected boolean onClick(double mouseX, double mouseY, int button) {
        if (!modal.isEmpty()) {
            // Modal widgets are tried from the last one down, and the click is consumed even if
            // none of them takes it.
            for (int i = modal.size() - 1; i >= 0; i--) {
                UiWidget widget = modal.get(i);
                if (widget.isVisible() && widget.mouseClicked(this, mouseX, mouseY, button)) {
                    return true;
                }
            }
            return true;
        }
        if (openPopup != null) {
            UiPopup popup = openPopup;
            // The popup is detached before it handles the click. If it does not consume the click,
            // it stays closed and the click falls through to the widgets. Example: clicking
            // another widget while the style picker is open closes the picker and then clicks that
            // widget.
            openPopup = null;
            if (popup.overlayClicked(mouseX, mouseY)) {
                return true;
            }
        }
        // A click outside the focused widget drops focus before any widget sees the click.
        if (focused != null && !focused.contains(mouseX, mouseY)) {
            focused.unfocus();
            focused = null;
            updateTextInput();
        }
        for (int i = widgets.size() - 1; i >= 0; i--) {
            UiWidget widget = widgets.get(i);
            if (widget.isVisible() && widget.mouseClicked(this, mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    protected boolean onDrag(double mouseX, double mouseY, int button) {
        // Drag events go only to the widget that called startDragging.
        return dragging != null && dragging.mouseDragged(mouseX, mouseY, button);
    }

    protected void onRelease(double mouseX, double mouseY, int button) {
        if (dragging != null) {
            dragging.mouseReleased(mouseX, mouseY, button);
        }
        // Cleared on every release, so each release ends any drag.
        dragging = null;
    }

    protected boolean onScroll(double mouseX, double mouseY, double amount) {
        // While a modal is showing, scrolling is consumed even if no popup takes it.
        return popupScrolled(mouseX, mouseY, amount) || !modal.isEmpty();
    }

    protected boolean popupScrolled(double mouseX, double mouseY, double amount) {
        return openPopup != null
                && openPopup.overlayContains(mouseX, mouseY)
                && openPopup.overlayScrolled(amount);
    }

    protected boolean onKey(int key, int modifiers) {
        if (!modal.isEmpty()) {
            // Every key is consumed while a modal is showing; key code 41 also closes it.
            if (key == 41) {
                closeModal();
            }
            return true;
        }
        return focused != null && focused.keyPressed(key, modifiers);
    }

    protected boolean onChar(int codepoint) {
        return focused != null && focused.charTyped(codepoint);
    }

    @Override
    public void onClose() {
        // Focus is dropped and the client is told before the screen switches to the parent.
        focused = null;
        updateTextInput();
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        draw(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Each event goes to the widgets first and reaches the platform's default handling only
        // when they did not consume it.
        return onClick(event.x(), event.y(), event.button()) || super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        return onDrag(event.x(), event.y(), event.button()) || super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        onRelease(event.x(), event.y(), event.button());
        // A release always reaches the parent handler as well.
        return super.mouseReleased(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        return onKey(event.key(), event.modifiers()) || super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        return onChar(event.codepoint()) || super.charTyped(event);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the vertical wheel amount is passed on.
        return onScroll(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }
}
