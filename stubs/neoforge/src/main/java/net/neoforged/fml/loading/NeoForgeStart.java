// Stand-in for NeoForge's mod loading (FML reading neoforge.mods.toml, building each @Mod class with its ModContainer) and the client events NeoForge fires from the game.
package net.neoforged.fml.loading;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.LoaderHooks;
import net.minecraft.client.main.ModFiles;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class NeoForgeStart implements LoaderHooks {
    private static final String DESCRIPTOR = "META-INF/neoforge.mods.toml";

    private final Map<String, ModContainer> containers = new LinkedHashMap<>();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    @Override
    public String name() {
        return "NeoForge";
    }

    @Override
    public void start(Minecraft minecraft) {
        List<ModFiles.TomlMod> mods = ModFiles.tomlMods(DESCRIPTOR);
        for (ModFiles.TomlMod mod : mods) ModList.LOADED_MOD_IDS.add(mod.modId());
        for (ModFiles.TomlMod mod : mods) {
            ModContainer container = new ModContainer(mod.modId());
            containers.put(mod.modId(), container);
            List<String> built = new ArrayList<>();
            for (String name : ModFiles.annotatedClasses(mod.descriptor(), DESCRIPTOR, "Lnet/neoforged/fml/common/Mod;", mod.modId())) {
                if (construct(name, container)) built.add(name.substring(name.lastIndexOf('.') + 1));
            }
            System.out.println("[loader] NeoForge: loaded " + mod.modId() + " " + mod.version() + (built.isEmpty() ? "" : " (" + String.join(", ", built) + ")"));
        }
        // After construction: the registries, then the client's key mappings, on each mod's bus.
        List<KeyMapping> mappings = new ArrayList<>();
        for (ModContainer container : containers.values()) {
            // Only the sound event registry is posted here, while NeoForge fires a RegisterEvent
            // for every registry, so in this stub listeners for any other registry never run.
            container.getEventBus().post(new RegisterEvent(Registries.SOUND_EVENT, BuiltInRegistries.SOUND_EVENT));
            mappings.addAll(container.getEventBus().post(new RegisterKeyMappingsEvent()).getMappings());
        }
        ModFiles.addKeyMappings(name(), minecraft, mappings);
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
    }

    /** As FML: the one public constructor, its parameters any of IEventBus, ModContainer and Dist. False if not for the client. */
    private static boolean construct(String name, ModContainer container) {
        try {
            Class<?> type = Class.forName(name);
            // The running side is fixed as the client here, and FMLLoader.getDist in this stub
            // also always gives CLIENT, whereas NeoForge checks each mod's dist list against the
            // side it actually runs on.
            if (!Arrays.asList(type.getAnnotation(Mod.class).dist()).contains(Dist.CLIENT)) return false;
            Constructor<?>[] constructors = type.getConstructors();
            if (constructors.length != 1) throw new IllegalStateException(name + " needs exactly one public constructor");
            Object[] args = Arrays.stream(constructors[0].getParameterTypes()).map(parameter -> {
                if (parameter == IEventBus.class) return container.getEventBus();
                if (parameter == ModContainer.class) return container;
                if (parameter == Dist.class) return Dist.CLIENT;
                throw new IllegalStateException(name + "'s constructor takes an unsupported " + parameter.getName());
            }).toArray();
            constructors[0].newInstance(args);
            return true;
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Failed to build " + name, e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot build " + name, e);
        }
    }

    @Override
    public boolean runClientCommand(String command) {
        return ModFiles.runCommand(dispatcher, command, new CommandSourceStack());
    }

    @Override
    public void onJoin(Minecraft minecraft) {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    @Override
    public void onQuit(Minecraft minecraft) {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    @Override
    public void onTickStart(Minecraft minecraft) {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
    }

    @Override
    public void onTickEnd(Minecraft minecraft) {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    @Override
    public Screen configScreen(String modId, Screen parent) {
        ModContainer container = containers.get(modId);
        if (container == null) return null;
        return container.getCustomExtension(IConfigScreenFactory.class)
                .map(factory -> factory.createScreen(container, parent)).orElse(null);
    }
}
