// Stand-in for Inventory Profiles Next: its client start, written from favoriteitems' mixins and reflection.
package org.anti_ad.mc.ipnext;

/** IPN's hooks into the game (the mixins in org.anti_ad.mc.ipnext.mixin) act once the client has started it. */
public final class InventoryProfilesNext {
    public static boolean started;

    private InventoryProfilesNext() {
    }
}
