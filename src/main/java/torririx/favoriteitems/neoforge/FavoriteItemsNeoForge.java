/*
 * NeoForge constructs this class when the mod loads. It registers the mod's sounds, runs the
 * shared initialisation, and adds the client wiring only on a client distribution.
 */
package torririx.favoriteitems.neoforge;

import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.RegisterEvent;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.sound.FavoriteItemsSounds;

/** NeoForge entry point. */
@Mod("favoriteitems")
public final class FavoriteItemsNeoForge {

    /**
     * The sound listener is only attached here. Its body runs later, when NeoForge fires the
     * sound-event RegisterEvent, and it registers each sound under its own location.
     */
    public FavoriteItemsNeoForge(IEventBus modBus, ModContainer container, Dist dist) {
        // Register sounds through the registry event helper.
        modBus.addListener(RegisterEvent.class, event -> event.register(Registries.SOUND_EVENT, helper ->
                FavoriteItemsSounds.ALL.forEach(sound -> helper.register(sound.location(), sound))));

        FavoriteItems.init();

        // Guarded by the distribution check, so a dedicated server never loads the client wiring
        // class.
        if (dist.isClient()) FavoriteItemsNeoForgeClient.init(modBus, container);
    }
}
