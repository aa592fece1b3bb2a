// Stand-in for Forge's mod loading (FML reading mods.toml, building each no-argument @Mod class) and the client events Forge fires from the game.
package net.minecraftforge.fml.loading;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.LoaderHooks;
import net.minecraft.client.main.ModFiles;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.RegisterEvent;

public final class ForgeStart implements LoaderHooks {
    private static final String DESCRIPTOR = "META-INF/mods.toml";

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    @Override
    public String name() {
        return "Forge";
    }

    @Override
    public void start(Minecraft minecraft) {
        List<ModFiles.TomlMod> mods = ModFiles.tomlMods(DESCRIPTOR);
        for (ModFiles.TomlMod mod : mods) ModList.LOADED_MOD_IDS.add(mod.modId());
        for (ModFiles.TomlMod mod : mods) {
            List<String> built = new ArrayList<>();
            for (String name : ModFiles.annotatedClasses(mod.descriptor(), DESCRIPTOR, "Lnet/minecraftforge/fml/common/Mod;", mod.modId())) {
                construct(name);
                built.add(name.substring(name.lastIndexOf('.') + 1));
            }
            System.out.println("[loader] Forge: loaded " + mod.modId() + " " + mod.version() + (built.isEmpty() ? "" : " (" + String.join(", ", built) + ")"));
        }
        // After construction: the registries, then the client's key mappings, on the mod bus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Only the sound event registry gets a RegisterEvent here, whereas Forge posts one for
        // every registry.
        modBus.post(new RegisterEvent(Registries.SOUND_EVENT, BuiltInRegistries.SOUND_EVENT));
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        ModFiles.addKeyMappings(name(), minecraft, keys.getMappings());
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
    }

    private static void construct(String name) {
        try {
            Class.forName(name).getConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to build " + name, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + name + " (a @Mod class needs a public no-argument constructor)", e);
        }
    }

    @Override
    public boolean runClientCommand(String command) {
        return ModFiles.runCommand(dispatcher, command, new CommandSourceStack());
    }

    @Override
    public void onJoin(Minecraft minecraft) {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    @Override
    public void onQuit(Minecraft minecraft) {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    @Override
    public void onTickStart(Minecraft minecraft) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
    }

    @Override
    public void onTickEnd(Minecraft minecraft) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    @Override
    public Screen configScreen(String modId, Screen parent) {
        // The stand-in's ModLoadingContext keeps one set of extension points (for the mods it built).
        if (!ModList.LOADED_MOD_IDS.contains(modId)) return null;
        // Any loaded mod id thus gets the same factory, whereas Forge asks only the container of
        // the mod named.
        return ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class)
                .map(factory -> factory.screenFunction().apply(Minecraft.getInstance(), parent)).orElse(null);
    }
}
