/*
 * Checks what the mod draws. Each drawing call is captured by a GuiGraphicsExtractor, and draws()
 * turns items, fills and the mod's own textures into "name@x,y#ARGB" strings, so expected lists
 * can be compared in order. The tests cover the HUD hotbar marks for each indicator mode and the
 * fading flash, layers drawn under and over slot items and the carried stack, the default layers
 * of each style, the gradient texture baked from a mask with its cache, and the sounds for marking
 * and unmarking. Config statics, the held key and the screen are shared, so leave() puts them back
 * after every test.
 */
package torririx.favoriteitems.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static torririx.favoriteitems.util.TestWorld.MC;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.FavoriteSoundStyle;
import torririx.favoriteitems.config.FavoriteStyle;
import torririx.favoriteitems.config.GradientDirection;
import torririx.favoriteitems.config.HotbarIndicatorMode;
import torririx.favoriteitems.config.StyleSettings;
import torririx.favoriteitems.extension.ExtensionHud;
import torririx.favoriteitems.sound.FavoriteItemsSounds;

/** The favorite icons on the hotbar, on slots and the cursor in every style, the gradient bake and the toggle sounds. */
class DrawingTest {
    @AfterEach
    void leave() {
        // The held favorite key, the screen, the overlay, the favorite scope and every style
        // setting are shared statics, and they are reset so one test's changes cannot shift
        // another's expected draws.
        InputConstants.setKeyDown(InputConstants.KEY_LALT, false);
        MC.gui.setScreen(null);
        MC.gui.setOverlay(null);
        FavoriteSlots.leaveScope();
        FavoriteItemsConfig.activeStyle = FavoriteStyle.STAR;
        FavoriteItemsConfig.soundStyle = FavoriteSoundStyle.DEFAULT;
        FavoriteItemsConfig.hotbarIndicatorMode = HotbarIndicatorMode.ON_INTERACTION;
        for (FavoriteStyle style : FavoriteStyle.values()) FavoriteItemsConfig.styles.put(style, StyleSettings.defaultFor(style));
        TestWorld.leave();
    }

    /** Items, fills and the mod's textures as drawn, in order: "[item]@x,y", "fill@x,y#ARGB", "name@x,y#ARGB". */
    private static List<String> draws(Consumer<GuiGraphicsExtractor> draw) {
        // A 427 by 240 frame, on which every pixel position in the expected lists is based.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(427, 240);
        draw.accept(graphics);
        List<String> out = new ArrayList<>();
        for (GuiGraphicsExtractor.Drawn d : graphics.drawn()) {
            String what = switch (d.kind()) {
                case ITEM -> "[" + d.what() + "]";
                case FILL -> "fill";
                // Only textures with the favoriteitems namespace are kept; the regex strips the
                // path up to the last slash, ".png" and a trailing "_digits", so an id such as
                // "…/gui/star_overlay.png" gives "star_overlay".
                case TEXTURE -> d.what().startsWith("favoriteitems:")
                        ? d.what().replaceAll(".*/|\\.png|_\\d+$", "") : null;
                default -> null;
            };
            // Items carry their count and id in the name and have no colour; all other kinds add
            // their ARGB colour as eight hex digits.
            if (what != null) out.add(what + "@" + d.x() + "," + d.y() + (d.kind() == GuiGraphicsExtractor.Kind.ITEM ? "" : String.format("#%08X", d.color())));
        }
        return out;
    }

    private static List<String> hud() {
        return draws(g -> MC.gui.hud.extractRenderState(g, DeltaTracker.ONE));
    }

    private static LocalPlayer joinWithStone() {
        LocalPlayer player = TestWorld.join();
        player.getInventory().setItem(0, new ItemStack(Items.STONE, 5));
        player.getInventory().setItem(1, new ItemStack(Items.DIRT));
        // Slot 0 holds five stone and is a favorite; slot 1 holds a single dirt that is not, so
        // tests can compare the two.
        FavoriteSlots.favorite(0);
        return player;
    }

    /** The inventory screen: 176 x 166 centred, so hotbar slots 0 and 1 (menu slots 36, 37) are drawn at 133,179 and 151,179. */
    private static AbstractContainerScreen<InventoryMenu> openInventory(LocalPlayer player) {
        AbstractContainerScreen<InventoryMenu> screen = new AbstractContainerScreen<>(player.inventoryMenu, player.getInventory(), Component.literal("Inventory")) { };
        MC.gui.setScreen(screen);
        return screen;
    }

    private static void click(AbstractContainerScreen<?> screen, double x, double y) {
        MouseButtonEvent event = new MouseButtonEvent(x, y, new MouseButtonInfo(InputConstants.MOUSE_BUTTON_LEFT, 0));
        screen.mouseClicked(event, false);
        screen.mouseReleased(event);
    }

    @Test
    void theHotbarShowsFavoritesPerModeAndTheFlashFadesOverTenTicks() {
        LocalPlayer player = joinWithStone();
        // Slot 40 is the offhand, so the bread shows that offhand favorites are drawn left of the
        // hotbar.
        player.getInventory().setItem(40, new ItemStack(Items.BREAD));
        FavoriteSlots.favorite(40);
        FavoriteItemsConfig.hotbarIndicatorMode = HotbarIndicatorMode.ALWAYS;
        // Star: its fixed layer over the items; the offhand sits left of the hotbar for a right main hand.
        assertEquals(List.of("[5 minecraft:stone]@125,221", "[1 minecraft:dirt]@145,221", "[1 minecraft:bread]@96,221",
                "star_overlay@124,220#FFFFFFFF", "star_overlay@95,220#FFFFFFFF"), hud());
        // Terraria: its dyeable layer under the item, tinted.
        FavoriteItemsConfig.activeStyle = FavoriteStyle.TERRARIA;
        // The TERRARIA layer comes before the stone in draw order, so it lies under the item, one
        // pixel up and left of it.
        assertEquals(List.of("terraria_mask@124,220#FF9AD1FF", "[5 minecraft:stone]@125,221"), hud().subList(0, 2));
        FavoriteItemsConfig.hotbarIndicatorMode = HotbarIndicatorMode.DISABLED;
        // Three draws means only the three items, with no mark from the mod.
        assertEquals(3, hud().size());

        FavoriteItemsConfig.activeStyle = FavoriteStyle.STAR;
        FavoriteItemsConfig.hotbarIndicatorMode = HotbarIndicatorMode.ON_INTERACTION;
        // ON_INTERACTION draws no marks until an interaction starts a flash.
        assertEquals(3, hud().size());
        // The flash goes on the selected slot, favorite or not, and fades from its midpoint on.
        player.getInventory().setSelectedSlot(1);
        // The flash starts on selected slot 1, the dirt, which is not a favorite.
        ExtensionHud.flashIcon(MC.gui);
        for (int i = 0; i < 6; i++) MC.gui.hud.tick();
        // Index 3 is the first draw after the three items; x 144 is slot 1, twenty pixels right of
        // slot 0's 124, and alpha 0xCC is 80% of 0xFF after six of the ten ticks.
        assertEquals("star_overlay@144,220#CCFFFFFF", hud().get(3));
        for (int i = 0; i < 4; i++) MC.gui.hud.tick();
        // Four more ticks make ten in all, and the flash is no longer drawn.
        assertEquals(3, hud().size());
    }

    @Test
    void slotsAndTheCarriedStackShowTheirLayersUnderAndOverTheItemAndTheKeyPreview() {
        LocalPlayer player = joinWithStone();
        FavoriteItemsConfig.activeStyle = FavoriteStyle.BOOKMARK;
        StyleSettings bookmark = FavoriteItemsConfig.activeSettings();
        // With the dyeable layer set below the item and the background on, the background fill and
        // the dyeable layer are both drawn before the stone.
        bookmark.dyeableAboveItem = false;
        bookmark.backgroundEnabled = true;
        AbstractContainerScreen<InventoryMenu> screen = openInventory(player);
        // Background and the dyeable layer (with its shadow half a pixel off) under the item, the fixed one over it.
        List<String> slot0 = List.of("fill@133,179#33FF0000", "bookmark_mask@133,179#40000000", "bookmark_mask@132,178#FFE60000",
                "[5 minecraft:stone]@133,179", "bookmark_overlay@133,179#40000000", "bookmark_overlay@132,178#FFFFFFFF");
        // The first six draws all belong to slot 0: background, dyeable shadow and layer, the
        // item, then the fixed shadow and layer.
        assertEquals(slot0, draws(g -> screen.extractRenderState(g, 0, 0, 1f)).subList(0, 6));
        // The favorite key held over the dirt previews its mark at half strength.
        InputConstants.setKeyDown(InputConstants.KEY_LALT, true);
        // The pointer at 160,186 lies inside slot 1, which spans 151 to 166 across; draws 6 to 10
        // follow slot 0's six, and each alpha is halved, 0x40 to 0x20 and 0xFF to 0x80.
        assertEquals(List.of("bookmark_mask@151,179#20000000", "bookmark_mask@150,178#80E60000", "[1 minecraft:dirt]@151,179",
                "bookmark_overlay@151,179#20000000", "bookmark_overlay@150,178#80FFFFFF"),
                draws(g -> screen.extractRenderState(g, 160, 186, 1f)).subList(6, 11));
        InputConstants.setKeyDown(InputConstants.KEY_LALT, false);
        // The favorite lifted onto the cursor carries its icon there, under and over the carried item.
        click(screen, 140, 186);
        // With the pointer at 201,101 the carried stack is drawn eight pixels up and left, at
        // 193,93; draw 0, before the carried stack's layers, is left out.
        assertEquals(List.of("bookmark_mask@193,93#40000000", "bookmark_mask@192,92#FFE60000", "[5 minecraft:stone]@193,93",
                "bookmark_overlay@193,93#40000000", "bookmark_overlay@192,92#FFFFFFFF"),
                draws(g -> screen.extractRenderState(g, 201, 101, 1f)).subList(1, 6));
    }

    @Test
    void eachStyleDrawsItsPresetLayers() {
        List<String> drawn = new ArrayList<>();
        for (FavoriteStyle style : FavoriteStyle.values()) {
            StyleSettings settings = StyleSettings.defaultFor(style);
            // Every style is drawn twice at 8,8 with its default settings, once with false and
            // once with true, and the two results are joined in one line so all styles are checked
            // in a single assertion.
            drawn.add(style + " under " + draws(g -> RenderUtil.renderIcon(g, style, settings, false, 8, 8, 1f))
                    + " over " + draws(g -> RenderUtil.renderIcon(g, style, settings, true, 8, 8, 1f)));
        }
        // Shared by the five styles whose only default layer is a fixed one drawn one pixel up and
        // left, at 7,7.
        String star = "under [] over [%1$s_overlay@7,7#FFFFFFFF]";
        assertEquals(List.of(
                "STAR " + star.formatted("star"),
                "BOOKMARK under [] over [bookmark_mask@8,8#40000000, bookmark_overlay@8,8#40000000, bookmark_mask@7,7#FFE60000, bookmark_overlay@7,7#FFFFFFFF]",
                "HEART " + star.formatted("heart"),
                "GEM " + star.formatted("gem"),
                "LEAF " + star.formatted("leaf"),
                "TERRARIA under [terraria_mask@7,7#FF9AD1FF] over []",
                "LOCK " + star.formatted("lock"),
                "FANCY_OUTLINE under [fancy_outline_mask@7,7#FF80C71F] over []",
                "GLASS under [glass_mask@7,7#FFFED83D] over []",
                "GRADIENT under [gradient_gradient@7,7#FFFFFFFF] over []",
                "UNDERLINE under [gradient_underline@7,7#FFFFFFFF] over []",
                "OUTLINE under [gradient_outline@7,7#FFFFFFFF] over []",
                "CIRCLE under [gradient_circle@7,7#99FFFFFF] over []",
                "MINIMAL under [] over []",
                "CUSTOM under [custom_mask@8,8#40000000, custom_mask@7,7#FFFF0000] over []"),
                drawn);
        // The fixed layer set below the dyeable one is drawn first.
        StyleSettings custom = StyleSettings.defaultFor(FavoriteStyle.CUSTOM);
        custom.staticEnabled = true;
        custom.staticAboveDyeable = false;
        // Both shadows are turned off, so only the two layers are left and their order can be
        // seen.
        custom.staticShadowEnabled = custom.dyeableShadowEnabled = false;
        assertEquals(List.of("custom_overlay@7,7#FFFFFFFF", "custom_mask@7,7#FFFF0000"),
                draws(g -> RenderUtil.renderIcon(g, FavoriteStyle.CUSTOM, custom, false, 8, 8, 1f)));
    }

    @Test
    void aGradientIsBakedFromTheMaskAlphaAndCachedUntilAnOverlayShows(@TempDir Path dir) throws Exception {
        // The mask is written where a favoriteitems resource of that id is looked up, under a
        // temporary root.
        Path gui = Files.createDirectories(dir.resolve("assets/favoriteitems/textures/gui"));
        BufferedImage mask = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        mask.setRGB(0, 0, 0xFFFFFFFF);
        mask.setRGB(1, 0, 0xFFFFFFFF);
        // The bottom-left pixel has alpha 0x80 and colour channels 0x80; the bottom-right one
        // stays fully transparent.
        mask.setRGB(0, 1, 0x80808080);
        ImageIO.write(mask, "png", new File(gui.toFile(), "test_mask.png"));
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // A class loader over the temporary root is set as the context loader so the mask can be
        // found as a resource; the finally block restores the old loader for later tests.
        thread.setContextClassLoader(new URLClassLoader(new URL[] {dir.toUri().toURL()}, loader));
        try {
            Identifier maskId = Ids.of("favoriteitems", "textures/gui/test_mask.png");
            Identifier baked = GradientTextures.get(FavoriteStyle.GRADIENT, maskId, 0xFF0000, 0x0000FF, GradientDirection.HORIZONTAL);
            // The red-to-blue values checked below: at a quarter across red is 0xBF, about 3/4 of
            // 0xFF, and blue 0x40; the lower row multiplies these by the mask's 0x80 channel, for
            // example 0xBF×0x80/0xFF gives about 0x5F, and keeps alpha 0x80.
            NativeImage pixels = ((DynamicTexture) MC.getTextureManager().getTexture(baked)).getPixels();
            // Red to blue across the pixel centres (a quarter and three quarters), times the mask, keeping its alpha.
            assertEquals(List.of(0xFFBF0040, 0xFF4000BF, 0x805F0020, 0),
                    List.of(pixels.getPixel(0, 0), pixels.getPixel(1, 0), pixels.getPixel(0, 1), pixels.getPixel(1, 1)));
            // A start colour that differs only in its top byte returns the same baked id, so that
            // byte does not change the cache lookup.
            assertSame(baked, GradientTextures.get(FavoriteStyle.GRADIENT, maskId, 0xAAFF0000, 0x0000FF, GradientDirection.HORIZONTAL));
            // A mask with no file behind it bakes nothing and returns null.
            assertNull(GradientTextures.get(FavoriteStyle.GRADIENT, Ids.of("favoriteitems", "textures/gui/none.png"), 0, 1, GradientDirection.RADIAL));
            MC.gui.setOverlay(new Overlay() {
                @Override
                public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
                }
            });
            // While an overlay is set, get returns null, and the texture baked earlier is removed
            // from the texture manager.
            assertNull(GradientTextures.get(FavoriteStyle.GRADIENT, maskId, 0xFF0000, 0x0000FF, GradientDirection.HORIZONTAL));
            assertNull(MC.getTextureManager().getTexture(baked));
        } finally {
            thread.setContextClassLoader(loader);
        }
    }

    @Test
    void markingWithTheFavoriteKeyPlaysTheSoundStyleAtItsPitch() {
        LocalPlayer player = joinWithStone();
        AbstractContainerScreen<InventoryMenu> screen = openInventory(player);
        // The sound manager's list of played sounds grows with each sound, so the size before a
        // click marks where that click's sound begins.
        List<SimpleSoundInstance> played = MC.getSoundManager().played();
        InputConstants.setKeyDown(InputConstants.KEY_LALT, true);
        List<String> heard = new ArrayList<>();
        // Each click on slot 1 switches the dirt's mark: MAGIC marks it, PAPER unmarks it and
        // DISABLED marks it again without any sound.
        for (FavoriteSoundStyle style : List.of(FavoriteSoundStyle.MAGIC, FavoriteSoundStyle.PAPER, FavoriteSoundStyle.DISABLED)) {
            FavoriteItemsConfig.soundStyle = style;
            int before = played.size();
            click(screen, 160, 186);
            // Cutting pitch×10 to an int drops the random part, leaving 10 for a mark and 8 for an
            // unmark, as long as the random part stays under a tenth.
            heard.add(FavoriteSlots.isFavorite(1) + (played.size() == before ? " silent"
                    : " " + played.get(before).getIdentifier() + " " + (int) (played.get(before).getPitch() * 10)));
        }
        // A random tenth is added to the pitch; unmarking plays lower.
        assertEquals(List.of("true favoriteitems:magic 10", "false minecraft:item.book.page_turn 8", "true silent"), heard);
    }

    @Test
    void theSoundTable() {
        List<String> table = new ArrayList<>();
        for (FavoriteSoundStyle style : FavoriteSoundStyle.values()) {
            for (boolean favorite : new boolean[] {true, false}) {
                // Styles are taken in declared order, the mark sound first and then the unmark
                // sound; a null sound is written as "-".
                var sound = FavoriteItemsSounds.forStyle(style, favorite);
                table.add(sound == null ? "-" : sound.location() + " " + FavoriteItemsSounds.pitch(style, favorite));
            }
        }
        // Most styles unmark with the same sound at pitch 0.8; the spyglass and bundle styles use
        // a separate sound for each direction at 1.0, and the last style plays nothing.
        assertEquals(List.of(
                "minecraft:ui.button.click 1.0", "minecraft:ui.button.click 0.8",
                "favoriteitems:magic 1.0", "favoriteitems:magic 0.8",
                "minecraft:block.bone_block.break 1.0", "minecraft:block.bone_block.break 0.8",
                "minecraft:item.spyglass.use 1.0", "minecraft:item.spyglass.stop_using 1.0",
                "minecraft:item.book.page_turn 1.0", "minecraft:item.book.page_turn 0.8",
                "minecraft:item.bundle.insert 1.0", "minecraft:item.bundle.remove_one 1.0",
                "minecraft:item.dye.use 1.0", "minecraft:item.dye.use 0.8",
                "favoriteitems:custom 1.0", "favoriteitems:custom 0.8",
                "-", "-"), table);
    }
}
