/*
 * Tests StyleSettings, the per-style switches and colours of the favorite mark. normalize fits the
 * four layer switches to what a FavoriteStyle offers and always leaves at least one visible. The
 * remaining tests cover which side of the item has layers to draw, how the background colour gets
 * its alpha, and how each GradientDirection turns a point into a gradient position.
 */
package torririx.favoriteitems.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class StyleSettingsTest {
    /**
     * Puts all four switches in one string, so each case checks them together.
     */
    private static String flags(StyleSettings s) {
        return "icon " + s.iconEnabled + " dyeable " + s.dyeableEnabled + " fixed " + s.staticEnabled + " background " + s.backgroundEnabled;
    }

    @Test
    void normalizeDropsMissingLayersAndKeepsOneMarkVisible() {
        // With default switches, normalizing for TERRARIA turns the fixed layer and the background
        // off and keeps the icon with its dyeable layer.
        StyleSettings terraria = new StyleSettings();
        terraria.normalize(FavoriteStyle.TERRARIA);
        assertEquals("icon true dyeable true fixed false background false", flags(terraria));
        // A style without icon layers can only show the background.
        StyleSettings minimal = new StyleSettings();
        minimal.normalize(FavoriteStyle.MINIMAL);
        assertEquals("icon true dyeable false fixed false background true", flags(minimal));
        // Nothing visible: the icon comes back with the dyeable layer.
        StyleSettings star = new StyleSettings();
        star.iconEnabled = false;
        star.dyeableEnabled = false;
        star.normalize(FavoriteStyle.STAR);
        assertEquals("icon true dyeable true fixed true background false", flags(star));
        // The background alone is enough.
        StyleSettings glass = new StyleSettings();
        glass.iconEnabled = false;
        glass.backgroundEnabled = true;
        glass.normalize(FavoriteStyle.GLASS);
        assertEquals("icon false dyeable true fixed false background true", flags(glass));
    }

    @Test
    void drawsLayersAsksEachSideOfTheItem() {
        // With dyeable above the item and fixed below, true asks about the upper side and false
        // about the lower. Turning fixed off empties the lower side, and turning the icon off
        // empties the upper side as well.
        StyleSettings s = new StyleSettings();
        s.dyeableAboveItem = true;
        s.staticAboveItem = false;
        assertTrue(s.drawsLayers(true) && s.drawsLayers(false));
        s.staticEnabled = false;
        assertFalse(s.drawsLayers(false));
        s.iconEnabled = false;
        assertFalse(s.drawsLayers(true));
    }

    @Test
    void backgroundArgbPutsTheOpacityInTheAlphaByte() {
        StyleSettings s = new StyleSettings();
        assertEquals(0x66FFD700, s.backgroundArgb());
        // At 100 percent the alpha byte becomes FF and replaces the 7F stored in backgroundColor,
        // so only the colour's low 24 bits are kept.
        s.backgroundOpacityPercent = 100;
        s.backgroundColor = 0x7F123456;
        assertEquals(0xFF123456, s.backgroundArgb());
    }

    @Test
    void gradientDirectionsMapTheSurfaceToTheGradient() {
        // At (0.25, 0.75), HORIZONTAL gives x, VERTICAL gives y and DIAGONAL their mean 0.5.
        // RADIAL gives 0 at the centre (0.5, 0.5), 0.5 at (0.75, 0.5) and 1 at the corner (0, 0).
        List<Float> at = List.of(GradientDirection.HORIZONTAL.at(0.25f, 0.75f), GradientDirection.VERTICAL.at(0.25f, 0.75f),
                GradientDirection.DIAGONAL.at(0.25f, 0.75f), GradientDirection.RADIAL.at(0.5f, 0.5f),
                GradientDirection.RADIAL.at(0.75f, 0.5f), GradientDirection.RADIAL.at(0f, 0f));
        assertEquals(List.of(0.25f, 0.75f, 0.5f, 0f, 0.5f, 1f), at);
    }
}
