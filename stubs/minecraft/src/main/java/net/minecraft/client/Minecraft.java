// Stand-in for Minecraft: Minecraft, written from the callers in favoriteitems.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public HitResult hitResult;
    public final Gui gui;
    public final Options options = new Options();

    private final Thread gameThread = Thread.currentThread();
    // 854x480 at gui scale 2, vanilla's default window.
    private final Window window = new Window(427, 240);
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final VanillaPackResources vanillaPackResources = new VanillaPackResources();
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private boolean textInputFocused;

    public Minecraft() {
        instance = this;
        this.gui = new Gui(this);
        this.gameMode = new MultiPlayerGameMode(this);
    }

    public static Minecraft getInstance() {
        // Created on first use, so tests and the stand-in client need no explicit start.
        if (instance == null) {
            new Minecraft();
        }
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public VanillaPackResources getVanillaPackResources() {
        return vanillaPackResources;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer != null;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public void setSingleplayerServer(IntegratedServer server) {
        this.singleplayerServer = server;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public void setCurrentServer(ServerData serverData) {
        this.currentServer = serverData;
    }

    public void onTextInputFocusChange(Screen screen, boolean focused) {
        this.textInputFocused = focused;
    }

    public boolean isTextInputFocused() {
        return textInputFocused;
    }

    /** Left click: attacks the targeted entity or starts mining the targeted block. */
    public boolean startAttack() {
        if (hitResult == null || player == null || gameMode == null) {
            return false;
        }
        switch (hitResult.getType()) {
            case ENTITY -> {
                gameMode.attack(player, ((EntityHitResult) hitResult).getEntity());
                return true;
            }
            case BLOCK -> {
                BlockHitResult blockHit = (BlockHitResult) hitResult;
                return gameMode.startDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection());
            }
            default -> {
                return false;
            }
        }
    }

    /** Attack key held: keeps mining the targeted block, or stops when released. */
    public void continueAttack(boolean down) {
        if (gameMode == null) {
            return;
        }
        if (!down || player == null || !(hitResult instanceof BlockHitResult blockHit)
                || hitResult.getType() != HitResult.Type.BLOCK) {
            gameMode.stopDestroyBlock();
            return;
        }
        gameMode.continueDestroyBlock(blockHit.getBlockPos(), blockHit.getDirection());
    }
}
