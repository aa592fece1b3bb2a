// Stand-in for Client Sort: Config, written from favoriteitems' mixins and reflection.
package dev.terminalmc.clientsort.client.config;

/** Client Sort's options. */
public class Config {
    private static final Options OPTIONS = new Options();

    public static Options options() {
        return OPTIONS;
    }

    public static class Options {
        /** How the hotbar counts in a transfer: a region of its own, part of the inventory, or left out. */
        public HotbarScope hotbarScope = HotbarScope.HOTBAR;
    }

    public enum HotbarScope {
        HOTBAR, INVENTORY, NONE
    }
}
