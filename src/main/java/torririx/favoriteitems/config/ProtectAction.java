/*
 * Lists the player actions that protection can distinguish, each tagged with what it targets. Each
 * action also derives a lowercase id from its name, translation keys built from that id, and a
 * reverse lookup that turns an id back into the constant.
 */
package torririx.favoriteitems.config;

import java.util.Locale;

/**
 * The action a protection case is about — what the player did.
 */
public enum ProtectAction {
    /** Placing a block. */
    PLACE_BLOCK(ProtectSubject.ITEM),

    /** Using bone meal. */
    BONE_MEAL(ProtectSubject.ITEM),

    /** Using dye. */
    DYE(ProtectSubject.ITEM),

    /** Waxing. */
    WAX(ProtectSubject.ITEM),

    /** Throwing an item. */
    THROW(ProtectSubject.ITEM),

    /** Eating and drinking. */
    EAT(ProtectSubject.ITEM),

    /** Using a firework rocket. */
    FIREWORK(ProtectSubject.ITEM),

    /** Shooting an arrow. */
    SHOOT_ARROW(ProtectSubject.ITEM),

    /** Using a spawn egg. */
    SPAWN_EGG(ProtectSubject.ITEM),

    // ---- Interactions ON something ----
    /** Feeding animals. */
    FEED_ANIMAL(ProtectSubject.ENTITY),

    /** Using items on villagers. */
    USE_ON_VILLAGER(ProtectSubject.ENTITY),

    /** Using items on any other entity. */
    USE_ON_ENTITY(ProtectSubject.ENTITY),

    /** Using items on a block with a screen. */
    USE_ON_GUI_BLOCK(ProtectSubject.BLOCK),

    /** Using items on redstone blocks. */
    USE_ON_REDSTONE(ProtectSubject.BLOCK),

    /** Using items on the rest of the world's blocks. */
    USE_ON_BLOCK(ProtectSubject.BLOCK),

    /** Any remaining use. */
    OTHER_USE(ProtectSubject.ITEM);

    /**
     * Set once per constant and used to group actions by whether they target an item, an entity or
     * a block.
     */
    private final ProtectSubject subject;

    ProtectAction(ProtectSubject subject) {
        this.subject = subject;
    }

    /** The thing the action targets. */
    public ProtectSubject subject() {
        return subject;
    }

    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * For example, USE_ON_GUI_BLOCK gives "config.favoriteitems.protect_action.use_on_gui_block",
     * and tooltipKey() appends ".tooltip" to that.
     */
    public String labelKey() {
        return "config.favoriteitems.protect_action." + id();
    }

    public String tooltipKey() {
        return labelKey() + ".tooltip";
    }

    /**
     * Looks an action up by its {@link #id}; {@code null} for an unknown id.
     */
    public static ProtectAction byId(String id) {
        // The lookup is a linear scan with an exact, case-sensitive match. "PLACE_BLOCK" therefore
        // returns null while "place_block" succeeds, and a null id also returns null.
        for (ProtectAction action : values()) if (action.id().equals(id)) return action;
        return null;
    }
}
