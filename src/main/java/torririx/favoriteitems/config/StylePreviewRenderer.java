/*
 * Draws a sample slot for a style preview: a slot background, an optional colored square, the
 * style's icon layers and a fixed sample item texture. Settings come through the supplier in a
 * Data record. That record is either a live entry registered for the style or, when none is
 * registered, one that reads FavoriteItemsConfig. registerLive and clearLive manage the shared
 * static map that dataFor reads.
 */
package torririx.favoriteitems.config;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import torririx.favoriteitems.util.Ids;
import torririx.favoriteitems.util.RenderUtil;

/**
 * Draws an example slot rendered with a given style and settings.
 *
 * <p>{@link #drawSlot(GuiGraphicsExtractor, Data, int, int)} takes its
 * {@link StyleSettings} from a supplier. Live suppliers can be registered per style
 * via {@link #registerLive}; otherwise the saved configuration is used.</p>
 */
public final class StylePreviewRenderer {
    /** Side length, in GUI pixels, of the preview slot. */
    public static final int SLOT_FRAME_SIZE = 18;

    private static final Identifier SLOT_BACKGROUND = Ids.of("favoriteitems", "textures/gui/slot_background.png");
    private static final Identifier SAMPLE_ITEM = Ids.vanilla("textures/item/diamond_sword.png");

    /** A style together with the settings it should currently be drawn with. */
    public record Data(FavoriteStyle style, Supplier<StyleSettings> settings) {}

    /** Live data per style. */
    private static final Map<FavoriteStyle, Data> LIVE = new EnumMap<>(FavoriteStyle.class);

    private StylePreviewRenderer() {
    }

    /** Forgets the live entries, so fresh lookups fall back to the saved config. */
    public static void clearLive() {
        LIVE.clear();
    }

    public static void registerLive(Data data) {
        // Holds one entry per style, so registering a style again replaces its earlier entry.
        LIVE.put(data.style(), data);
    }

    /** The data to draw {@code style} with: the live entry's, or the saved config's. */
    public static Data dataFor(FavoriteStyle style) {
        Data live = LIVE.get(style);
        // The fallback supplier rereads the config on every get, so saved changes show without
        // registering anything.
        return live != null ? live : new Data(style, () -> FavoriteItemsConfig.settingsFor(style));
    }

    public static void drawSlot(GuiGraphicsExtractor graphics, Data data, int x, int y) {
        // Read once, so every drawing step below uses the same settings.
        StyleSettings settings = data.settings().get();
        // The item area sits one pixel inside the 18-pixel frame and is 16 by 16.
        int ix = x + 1;
        int iy = y + 1;
        graphics.blit(RenderPipelines.GUI_TEXTURED, SLOT_BACKGROUND, x, y, 0.0F, 0.0F, SLOT_FRAME_SIZE, SLOT_FRAME_SIZE, 18, 18, 0xFFFFFFFF);
        if (settings.backgroundEnabled) {
            graphics.fill(ix, iy, ix + 16, iy + 16, settings.backgroundArgb());
        }
        RenderUtil.renderIcon(graphics, data.style(), settings, false, ix, iy, 1.0F);
        // The sample item is drawn between the two renderIcon calls, which differ only in their
        // boolean flag. Because of this draw order, the first call's output ends up under the item
        // and the second call's over it.
        graphics.blit(RenderPipelines.GUI_TEXTURED, SAMPLE_ITEM, ix, iy, 0.0F, 0.0F, 16, 16, 16, 16, 0xFFFFFFFF);
        RenderUtil.renderIcon(graphics, data.style(), settings, true, ix, iy, 1.0F);
    }
}
