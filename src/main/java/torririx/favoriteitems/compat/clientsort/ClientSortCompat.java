/*
 * Holds two independent reflective readers of Client Sort, each with its own cache and its own
 * failure flag, so one can break without disabling the other. hotbarScope reads the hotbar scope
 * option on every call, with the lookups cached. startsInContainerForMatchTransfer inspects an
 * operator's op and originSlot fields. beginCollecting and endCollecting bracket an operator's
 * slot collection by setting and clearing topUpFavorites, which the locked-slot mixin reads
 * through topsUpFavorites. resetState clears the flag outside that bracket.
 */
package torririx.favoriteitems.compat.clientsort;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import torririx.favoriteitems.FavoriteItems;

/**
 * Reads Client Sort's configuration and operator state by reflection.
 *
 * <p>Lookups are cached after the first read; a lookup that fails is logged once and
 * disables that path for the session.</p>
 */
public final class ClientSortCompat {
    private static final String CONFIG = "dev.terminalmc.clientsort.client.config.Config";

    /**
     * The options method and the hotbarScope field are cached as a pair; once failed is set, every
     * later call returns HOTBAR without retrying.
     */
    private static Method options;
    private static Field hotbarScope;
    private static boolean failed;

    /** Resolved once, from the operator instance, then reused on every transfer. */
    private static Field op;
    private static Field originSlot;
    private static boolean operatorFailed;

    /**
     * True while a Move Matching that starts outside the player inventory collects its slots.
     */
    private static boolean topUpFavorites;

    /**
     * Mirror of Client Sort's hotbar scope option.
     */
    public enum HotbarScope {
        HOTBAR, INVENTORY, NONE
    }

    private ClientSortCompat() {
    }

    /**
     * Client Sort's hotbar scope, or {@link HotbarScope#HOTBAR} if it cannot be read.
     */
    public static HotbarScope hotbarScope() {
        if (failed) {
            return HotbarScope.HOTBAR;
        }

        try {
            // Both are assigned only after every lookup has succeeded, so a partial failure never
            // caches one without the other.
            if (hotbarScope == null) {
                Class<?> config = Class.forName(CONFIG);
                Method optionsMethod = config.getMethod("options");
                Field scope = optionsMethod.getReturnType().getField("hotbarScope");

                options = optionsMethod;
                hotbarScope = scope;
            }

            // options() is invoked on every call, so a changed setting takes effect. The
            // constant's name is mapped onto HotbarScope, so a name the mirror lacks throws
            // IllegalArgumentException, which the catch handles.
            Object value = hotbarScope.get(options.invoke(null));
            return HotbarScope.valueOf(((Enum<?>) value).name());
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            FavoriteItems.LOGGER.warn("Client Sort is installed, but its hotbar scope could not be read; "
                + "its hotbar is treated as a scope of its own.", e);

            // From here on the fallback is permanent for the session.
            failed = true;
            return HotbarScope.HOTBAR;
        }
    }

    /**
     * Called when an operator starts collecting its slots.
     */
    public static void beginCollecting(Object operator) {
        // Recomputed at the start of each collection, so a flag left over from an earlier operator
        // is overwritten.
        topUpFavorites = startsInContainerForMatchTransfer(operator);
    }

    public static void endCollecting() {
        topUpFavorites = false;
    }

    /** Whether the transfer collecting its slots right now is a Move Matching that tops up favorites. */
    public static boolean topsUpFavorites() {
        return topUpFavorites;
    }

    public static void resetState() {
        topUpFavorites = false;
    }

    /**
     * Whether the operator is a Move Matching whose origin slot lies outside the player
     * inventory. An operator that cannot be read disables this for the session.
     */
    private static boolean startsInContainerForMatchTransfer(Object operator) {
        if (operatorFailed) {
            return false;
        }

        try {
            // The Field objects come from the first operator's class and are reused for later
            // operators. An operator whose class lacks them makes get throw, which disables this
            // path.
            if (op == null) {
                Field opField = findField(operator.getClass(), "op");
                Field originField = findField(operator.getClass(), "originSlot");
                opField.setAccessible(true);
                originField.setAccessible(true);

                op = opField;
                originSlot = originField;
            }

            // A null op makes name() throw NullPointerException, which the catch handles.
            if (!"MATCH_TRANSFER".equals(((Enum<?>) op.get(operator)).name())) {
                return false;
            }

            Slot origin = (Slot) originSlot.get(operator);
            // An origin in a chest slot gives true; an origin in the player's Inventory, or a null
            // origin, gives false.
            return origin != null && !(origin.container instanceof Inventory);
        } catch (ReflectiveOperationException | RuntimeException e) {
            FavoriteItems.LOGGER.warn("Client Sort is installed, but its operators could not be read; "
                + "its Move Matching will not top up favorites.", e);

            operatorFailed = true;
            return false;
        }
    }

    /**
     * Walks up the superclass chain, because getDeclaredField only sees fields declared on the
     * class itself, private ones included.
     */
    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
            }
        }

        throw new NoSuchFieldException(name);
    }
}
