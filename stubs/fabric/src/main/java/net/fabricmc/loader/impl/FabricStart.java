// Stand-in for Fabric Loader's start (Knot reading fabric.mod.json, running entrypoints), Fabric API's client hooks into the game, and Mod Menu opening a config screen.
package net.fabricmc.loader.impl;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.LoaderHooks;
import net.minecraft.client.main.ModFiles;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandBuildContext;

public final class FabricStart implements LoaderHooks {
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final Map<String, List<ModMenuApi>> modMenu = new LinkedHashMap<>();

    @Override
    public String name() {
        return "Fabric";
    }

    @Override
    public void start(Minecraft minecraft) {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : ModFiles.find("fabric.mod.json")) {
            JsonObject mod = JsonParser.parseString(ModFiles.read(url)).getAsJsonObject();
            mods.add(mod);
            FabricLoader.LOADED_MOD_IDS.add(mod.get("id").getAsString());
        }
        // As Knot: every mod's "main" entrypoints, then every mod's "client" ones; Mod Menu reads "modmenu".
        for (JsonObject mod : mods) {
            for (Object main : entrypoints(mod, "main")) ((ModInitializer) main).onInitialize();
        }
        for (JsonObject mod : mods) {
            for (Object client : entrypoints(mod, "client")) ((ClientModInitializer) client).onInitializeClient();
            List<ModMenuApi> apis = new ArrayList<>();
            for (Object api : entrypoints(mod, "modmenu")) apis.add((ModMenuApi) api);
            modMenu.put(mod.get("id").getAsString(), apis);
        }
        for (JsonObject mod : mods) {
            List<String> named = new ArrayList<>();
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            for (String kind : entrypoints == null ? List.<String>of() : entrypoints.keySet()) {
                for (String name : entrypointClasses(mod, kind)) named.add(kind + " " + name.substring(name.lastIndexOf('.') + 1));
            }
            System.out.println("[loader] Fabric: loaded " + mod.get("id").getAsString() + " " + mod.get("version").getAsString()
                    + (named.isEmpty() ? "" : " (" + String.join(", ", named) + ")"));
        }
        ModFiles.addKeyMappings(name(), minecraft, KeyMappingHelper.REGISTERED);
        // Fabric API fires this when a world's command tree arrives, with that world's registries;
        // here it fires once, after all entrypoints, with a bare anonymous context.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {
        });
    }

    /**
     * Each entrypoint is a new instance from its class's no-argument constructor; Fabric Loader
     * also accepts "Class::method" or "Class::field" values, which here fail Class.forName and end
     * in IllegalStateException.
     */
    private static List<Object> entrypoints(JsonObject mod, String kind) {
        List<Object> instances = new ArrayList<>();
        for (String name : entrypointClasses(mod, kind)) {
            try {
                instances.add(Class.forName(name).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create the " + kind + " entrypoint " + name, e);
            }
        }
        return instances;
    }

    /** The classes named as a mod's entrypoints of one kind, each "a.b.C" or {"value": "a.b.C"}. */
    private static List<String> entrypointClasses(JsonObject mod, String kind) {
        List<String> names = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(kind)) return names;
        for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
            // An object entry's "adapter" key is ignored here, so a language adapter other than
            // the default is never used, unlike in Fabric Loader.
            names.add((entry.isJsonObject() ? entry.getAsJsonObject().get("value") : entry).getAsString());
        }
        return names;
    }

    @Override
    public boolean runClientCommand(String command) {
        return ModFiles.runCommand(dispatcher, command, Minecraft::getInstance);
    }

    @Override
    public void onJoin(Minecraft minecraft) {
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection(minecraft), new PacketSender() {
        }, minecraft);
    }

    @Override
    public void onQuit(Minecraft minecraft) {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection(minecraft), minecraft);
    }

    /**
     * Fabric API hands join and disconnect listeners the client's connection; here the handler is
     * null whenever there is no player.
     */
    private static ClientPacketListener connection(Minecraft minecraft) {
        return minecraft.player == null ? null : minecraft.player.connection;
    }

    @Override
    public void onTickStart(Minecraft minecraft) {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(minecraft);
    }

    @Override
    public void onTickEnd(Minecraft minecraft) {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
    }

    @Override
    public Screen configScreen(String modId, Screen parent) {
        for (ModMenuApi api : modMenu.getOrDefault(modId, List.of())) {
            Screen screen = api.getModConfigScreenFactory().create(parent);
            if (screen != null) return screen;
        }
        return null;
    }
}
