/*
 * Names the widget textures, including highlighted, disabled and toggle states, that the context's
 * texture method looks up.
 */
package torririx.favoriteitems.config.ui;

public enum UiPart {
    BUTTON,
    BUTTON_HIGHLIGHTED,
    BUTTON_DISABLED,
    SLIDER,
    SLIDER_HIGHLIGHTED,
    SLIDER_HANDLE,
    SLIDER_HANDLE_HIGHLIGHTED,
    TEXT_FIELD,
    TEXT_FIELD_HIGHLIGHTED,
    SCROLLER,
    SCROLLER_BACKGROUND,
    SLOT,
    TOGGLE_OFF,
    TOGGLE_ON,
    TOGGLE_OFF_HIGHLIGHTED,
    TOGGLE_ON_HIGHLIGHTED
}
