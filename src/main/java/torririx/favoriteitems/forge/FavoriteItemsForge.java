/*
 * Mod entry point: on construction it adds a sound registration listener to the mod event bus,
 * runs the shared FavoriteItems.init, and, only on a client dist, passes the same bus to
 * FavoriteItemsForgeClient for client wiring.
 */
package torririx.favoriteitems.forge;

import net.minecraft.core.registries.Registries;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

import torririx.favoriteitems.FavoriteItems;
import torririx.favoriteitems.sound.FavoriteItemsSounds;

@Mod("favoriteitems")
public final class FavoriteItemsForge {

    public FavoriteItemsForge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Register the mod's sound events.
        modBus.addListener((RegisterEvent event) ->
                event.register(Registries.SOUND_EVENT,
                        helper -> FavoriteItemsSounds.ALL.forEach(sound ->
                                helper.register(sound.location(), sound))));
        FavoriteItems.init();
        // Client-only wiring lives in a separate class.
        if (FMLEnvironment.dist.isClient()) {
            // The client class is referenced only inside this branch, so a dedicated server never
            // has to load it or its client-only imports.
            FavoriteItemsForgeClient.init(modBus);
        }
    }
}
