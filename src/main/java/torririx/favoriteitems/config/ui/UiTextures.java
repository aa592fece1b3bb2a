/*
 * Builds a fixed table of theme textures once, in the static initializer, and serves lookups
 * through get(). Each theme gets an EnumMap from UiPart to UiTexture, and both maps fill the same
 * set of parts. Widget parts of the default theme point at the game's sprite folder, while OreUI
 * parts and every toggle resolve under the favoriteitems namespace.
 */
package torririx.favoriteitems.config.ui;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.Identifier;

import torririx.favoriteitems.config.UiTheme;
import torririx.favoriteitems.util.Ids;

/**
 * The theme texture table, keyed by part rather than by path — the one place every UI texture is
 * named. Vanilla parts reference the game's own assets; the OreUI theme names its own files.
 */
public final class UiTextures {
    /**
     * get() needs a theme that the static block filled; a theme without an entry yields a null
     * inner map.
     */
    private static final Map<UiTheme, Map<UiPart, UiTexture>> TEXTURES = new EnumMap<>(UiTheme.class);
    private static final int ATLAS = 256;

    static {
        EnumMap<UiPart, UiTexture> vanilla = new EnumMap<>(UiPart.class);
        vanilla.put(UiPart.BUTTON, UiTexture.of(vanillaWidget("button"), 200, 20, 3));
        vanilla.put(UiPart.BUTTON_HIGHLIGHTED, UiTexture.of(vanillaWidget("button_highlighted"), 200, 20, 3));
        vanilla.put(UiPart.BUTTON_DISABLED, UiTexture.of(vanillaWidget("button_disabled"), 200, 20, 1));
        vanilla.put(UiPart.SLIDER, UiTexture.of(vanillaWidget("slider"), 200, 20, 1));
        vanilla.put(UiPart.SLIDER_HIGHLIGHTED, UiTexture.of(vanillaWidget("slider_highlighted"), 200, 20, 1));
        // The slider handle has a 3-pixel bottom margin, one more than its other sides.
        vanilla.put(UiPart.SLIDER_HANDLE, new UiTexture(vanillaWidget("slider_handle"), 8, 20, 2, 2, 2, 3));
        vanilla.put(UiPart.SLIDER_HANDLE_HIGHLIGHTED, new UiTexture(vanillaWidget("slider_handle_highlighted"), 8, 20, 2, 2, 2, 3));
        vanilla.put(UiPart.TEXT_FIELD, UiTexture.of(vanillaWidget("text_field"), 200, 20, 1));
        vanilla.put(UiPart.TEXT_FIELD_HIGHLIGHTED, UiTexture.of(vanillaWidget("text_field_highlighted"), 200, 20, 1));
        vanilla.put(UiPart.SCROLLER, UiTexture.of(vanillaWidget("scroller"), 6, 32, 1));
        vanilla.put(UiPart.SCROLLER_BACKGROUND, UiTexture.of(vanillaWidget("scroller_background"), 6, 32, 1));
        vanilla.put(UiPart.SLOT, UiTexture.of(Ids.vanilla("textures/gui/sprites/container/slot.png"), 18, 18, 0));
        // Toggle textures come from the mod's own folder even for the default theme.
        putToggles(vanilla, "default");
        TEXTURES.put(UiTheme.DEFAULT, vanilla);

        EnumMap<UiPart, UiTexture> oreui = new EnumMap<>(UiPart.class);
        oreui.put(UiPart.BUTTON, UiTexture.of(own("oreui", "button"), 200, 20, 4));
        oreui.put(UiPart.BUTTON_HIGHLIGHTED, UiTexture.of(own("oreui", "button_highlighted"), 200, 20, 4));
        oreui.put(UiPart.BUTTON_DISABLED, UiTexture.of(own("oreui", "button_disabled"), 200, 20, 1));
        oreui.put(UiPart.SLIDER, UiTexture.of(own("oreui", "slider"), 200, 20, 2));
        oreui.put(UiPart.SLIDER_HIGHLIGHTED, UiTexture.of(own("oreui", "slider_highlighted"), 200, 20, 2));
        oreui.put(UiPart.SLIDER_HANDLE, new UiTexture(own("oreui", "slider_handle"), 8, 20, 2, 2, 2, 3));
        oreui.put(UiPart.SLIDER_HANDLE_HIGHLIGHTED, new UiTexture(own("oreui", "slider_handle_highlighted"), 8, 20, 2, 2, 2, 3));
        // OreUI text fields keep a 3-pixel top margin and 1 pixel on the other sides.
        oreui.put(UiPart.TEXT_FIELD, new UiTexture(own("oreui", "text_field"), 200, 20, 1, 3, 1, 1));
        oreui.put(UiPart.TEXT_FIELD_HIGHLIGHTED, new UiTexture(own("oreui", "text_field_highlighted"), 200, 20, 1, 3, 1, 1));
        // The OreUI scroller has a 5-pixel bottom margin against 2 on its other sides.
        oreui.put(UiPart.SCROLLER, new UiTexture(own("oreui", "scroller"), 6, 32, 2, 2, 2, 5));
        oreui.put(UiPart.SCROLLER_BACKGROUND, UiTexture.of(own("oreui", "scroller_background"), 6, 32, 1));
        oreui.put(UiPart.SLOT, UiTexture.of(own("oreui", "slot"), 18, 18, 0));
        putToggles(oreui, "oreui");
        TEXTURES.put(UiTheme.OREUI, oreui);
    }

    private UiTextures() {}

    public static UiTexture get(UiTheme theme, UiPart part) {
        // EnumMap returns null for a part that the theme's map does not hold.
        return TEXTURES.get(theme).get(part);
    }

    private static void putToggles(Map<UiPart, UiTexture> map, String folder) {
        // Every toggle texture is 30 by 16 with zero margins, matching UiToggle's fixed size, so
        // it is drawn whole.
        map.put(UiPart.TOGGLE_OFF, UiTexture.of(own(folder, "toggle_off"), 30, 16, 0));
        map.put(UiPart.TOGGLE_ON, UiTexture.of(own(folder, "toggle_on"), 30, 16, 0));
        map.put(UiPart.TOGGLE_OFF_HIGHLIGHTED, UiTexture.of(own(folder, "toggle_off_highlighted"), 30, 16, 0));
        map.put(UiPart.TOGGLE_ON_HIGHLIGHTED, UiTexture.of(own(folder, "toggle_on_highlighted"), 30, 16, 0));
    }

    private static Identifier vanillaWidget(String name) {
        return Ids.vanilla("textures/gui/sprites/widget/" + name + ".png");
    }

    private static Identifier own(String folder, String name) {
        // Only the file name is lower-cased, with Locale.ROOT so the result does not depend on the
        // system locale; the folder passes through unchanged. Example: own("oreui", "Slot") gives
        // textures/gui/ui/oreui/slot.png.
        return Ids.of("favoriteitems", "textures/gui/ui/" + folder + "/" + name.toLowerCase(Locale.ROOT) + ".png");
    }
}
