/*
 * Draws the favorite icon of a slot from two 18 by 18 textures per style: a dyeable mask tinted
 * with the configured colour and a static overlay drawn untinted. The textures are resolved once
 * per style into EnumMaps at class load. renderIcon picks the layers that belong to the current
 * pass and may swap the mask for a gradient texture. It draws any shadows first, then the layers
 * in the configured order, each through blitLayer with alpha packed into the colour.
 */
package torririx.favoriteitems.util;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.FavoriteStyle;
import torririx.favoriteitems.config.StyleSettings;

/** Favorite icon rendering helpers. */
public final class RenderUtil {
	/**
	 * Both the drawn size and the texture size, so each texture is drawn whole at 1:1.
	 */
	private static final int ICON_SIZE = 18;

	/** Offset from the slot position to the icon's top-left corner. */
	private static final int ICON_INSET = 1;

	/** One mask and overlay texture per style. */
	private static final Map<FavoriteStyle, Identifier> MASKS;
	private static final Map<FavoriteStyle, Identifier> OVERLAYS;

	static {
		// Every style gets both entries, so the lookups in renderIcon never miss; paths are
		// textures/gui/ plus the style id and _mask.png or _overlay.png.
		MASKS = new EnumMap<>(FavoriteStyle.class);
		OVERLAYS = new EnumMap<>(FavoriteStyle.class);
		for (FavoriteStyle style : FavoriteStyle.values()) {
			MASKS.put(style, Ids.of("favoriteitems", "textures/gui/" + style.id() + "_mask.png"));
			OVERLAYS.put(style, Ids.of("favoriteitems", "textures/gui/" + style.id() + "_overlay.png"));
		}
	}

	private RenderUtil() {
	}

	/**
	 * {@link #renderIcon} with the active style and settings.
	 */
	public static void renderActiveIcon(GuiGraphicsExtractor graphics, boolean above, int x, int y, float alpha) {
		renderIcon(graphics, FavoriteItemsConfig.activeStyle, FavoriteItemsConfig.activeSettings(), above, x, y, alpha);
	}

	/**
	 * Renders both icon layers; {@code above} selects which ones belong on this pass. A shadow
	 * draws the layer in black at 25% opacity, offset by half a pixel.
	 */
	public static void renderIcon(GuiGraphicsExtractor graphics, FavoriteStyle style, StyleSettings settings,
			boolean above, int x, int y, float alpha) {
		// Nothing is drawn when the settings place no layer on this pass.
		if (!settings.drawsLayers(above)) {
			return;
		}
		// A layer draws only on the pass matching its above-item flag, so each layer appears on
		// exactly one of the two passes.
		boolean dyeable = settings.dyeableEnabled && settings.dyeableAboveItem == above;
		boolean fixed = settings.staticEnabled && settings.staticAboveItem == above;
		// The caller's alpha scales each layer's own alpha, e.g. 0.5 times 0.8 gives 0.4.
		float dyeableAlpha = alpha * settings.dyeableAlpha();
		float staticAlpha = alpha * settings.staticAlpha();
		Identifier mask = MASKS.get(style);
		Identifier overlay = OVERLAYS.get(style);
		// The icon starts one pixel up and left of the slot position, e.g. a slot at (8, 8) draws
		// from (7, 7).
		int px = x - ICON_INSET;
		int py = y - ICON_INSET;
		// The alpha bits of the colour are dropped; blitLayer supplies its own.
		int tint = settings.dyeableColor & 0xFFFFFF;
		if (dyeable && settings.gradientEnabled) {
			Identifier gradient = GradientTextures.get(
					style, mask, settings.dyeableColor, settings.gradientColor, settings.gradientDirection);
			// With a null gradient the tinted mask is kept.
			if (gradient != null) {
				// The gradient texture carries the colour, so it draws untinted.
				mask = gradient;
				tint = 0xFFFFFF;
			}
		}
		Matrix3x2fStack pose = graphics.pose();
		boolean dyeableShadow = dyeable && settings.dyeableShadowEnabled;
		boolean fixedShadow = fixed && settings.staticShadowEnabled;
		if (dyeableShadow || fixedShadow) {
			// Shadows: the layers again in black, shifted half a pixel down and right.
			pose.pushMatrix();
			pose.translate(0.5F, 0.5F);
			if (dyeableShadow) {
				blitLayer(graphics, mask, px, py, 0x000000, dyeableAlpha * 0.25F);
			}
			if (fixedShadow) {
				blitLayer(graphics, overlay, px, py, 0x000000, staticAlpha * 0.25F);
			}
			pose.popMatrix();
		}
		// The later blit draws on top, so the overlay goes first when it belongs below the dyeable
		// layer.
		if (dyeable && fixed && !settings.staticAboveDyeable) {
			// Static layer below the dyeable one.
			blitLayer(graphics, overlay, px, py, 0xFFFFFF, staticAlpha);
			blitLayer(graphics, mask, px, py, tint, dyeableAlpha);
			return;
		}
		// Default order puts the static overlay on top of the dyeable mask.
		if (dyeable) {
			blitLayer(graphics, mask, px, py, tint, dyeableAlpha);
		}
		if (fixed) {
			blitLayer(graphics, overlay, px, py, 0xFFFFFF, staticAlpha);
		}
	}

	private static void blitLayer(GuiGraphicsExtractor graphics, Identifier texture, int px, int py, int rgb, float alpha) {
		// Rounds and clamps alpha into 0 to 255, e.g. 0.4 gives 102 and any value above 1 caps at
		// 255, then packs it above the RGB bits.
		int a = Math.max(0, Math.min(255, Math.round(alpha * 255.0F)));
		graphics.blit(RenderPipelines.GUI_TEXTURED, texture, px, py, 0.0F, 0.0F,
				ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE, (a << 24) | rgb);
	}
}
