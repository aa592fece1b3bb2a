/*
 * Holds the mod id, a logger named after it, and the config directory resolved under the
 * platform's config folder; CONFIG_DIR is computed once, when this class first loads.
 */
package torririx.favoriteitems;

import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import torririx.favoriteitems.platform.Platform;

public final class FavoriteItems {
    public static final String MOD_ID = "favoriteitems";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static final Path CONFIG_DIR = Platform.INSTANCE.configDir().resolve(MOD_ID);

    private FavoriteItems() {
    }

    public static void init() {
        LOGGER.info("Initialized FavoriteItems!");
    }
}
