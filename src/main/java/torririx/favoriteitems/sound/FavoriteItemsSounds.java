/*
 * Maps each configured favorite sound style to a sound event and a pitch, registering two events
 * of its own in the mod namespace and using vanilla events for the rest. Callers pass the style
 * and whether the item is being favorited. The DISABLED style yields a null event, so callers must
 * check for null before playing.
 */
package torririx.favoriteitems.sound;

import java.util.List;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

import torririx.favoriteitems.config.FavoriteSoundStyle;
import torririx.favoriteitems.util.Ids;

public final class FavoriteItemsSounds {
    public static final SoundEvent MAGIC = create("magic");
    public static final SoundEvent CUSTOM = create("custom");

    /** Every sound this mod registers. */
    public static final List<SoundEvent> ALL = List.of(MAGIC, CUSTOM);

    private FavoriteItemsSounds() {
    }

    /** A variable-range sound event in the mod's namespace. */
    private static SoundEvent create(String id) {
        return SoundEvent.createVariableRangeEvent(Ids.of("favoriteitems", id));
    }

    public static SoundEvent forStyle(FavoriteSoundStyle style) {
        // Always returns the favorited variant, for example SPYGLASS_USE rather than
        // SPYGLASS_STOP_USING.
        return forStyle(style, true);
    }

    /**
     * Pitch for a sound of the given style. Styles with separate sounds for both states get
     * full pitch for both; the rest play lower when unfavoriting.
     */
    public static float pitch(FavoriteSoundStyle style, boolean favorite) {
        boolean paired = style == FavoriteSoundStyle.SPYGLASS || style == FavoriteSoundStyle.BUNDLE;
        // For example, PAPER when unfavoriting gives 0.8, while SPYGLASS when unfavoriting gives
        // 1.0 because its stop sound already differs.
        return favorite || paired ? 1.0f : 0.8f;
    }

    /**
     * The sound backing the style. {@code favorite} selects the favorited variant for styles
     * that use different vanilla sounds: Spyglass (use vs stop), Bundle (insert vs remove).
     */
    public static SoundEvent forStyle(FavoriteSoundStyle style, boolean favorite) {
        return switch (style) {
            // UI_BUTTON_CLICK is a holder, so value() unwraps it to the event itself.
            case DEFAULT -> SoundEvents.UI_BUTTON_CLICK.value();
            case MAGIC -> MAGIC;
            case CUSTOM -> CUSTOM;
            case BONE -> SoundEvents.BONE_BLOCK_BREAK;
            case SPYGLASS -> favorite ? SoundEvents.SPYGLASS_USE : SoundEvents.SPYGLASS_STOP_USING;
            case PAPER -> SoundEvents.BOOK_PAGE_TURN;
            case BUNDLE -> favorite ? SoundEvents.BUNDLE_INSERT : SoundEvents.BUNDLE_REMOVE_ONE;
            case DYE -> SoundEvents.DYE_USE;
            case DISABLED -> null;
        };
    }
}
