// Stand-in for Minecraft: Minecraft, written from the callers in favoriteitems.
package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.packs.VanillaPackResources;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.component.SwingAnimation;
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
    // The game folder: the system property minecraft.gameDir (Main's --gameDir), else "run".
    public final File gameDirectory = new File(System.getProperty("minecraft.gameDir", "run"));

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

    // One client tick: the server's answers to last tick's packets, the HUD, then the open screen, then the
    // key mappings pressed since the last tick (the loaders' tick events wrap it).
    public void tick() {
        if (player != null) player.connection.tick();
        gui.tick();
        if (player != null && gui.overlay() == null) handleKeybinds();
        // The level's entities tick after the input: the player's timed use goes on (eating ends).
        if (player != null) player.tick();
        if (level != null) level.tick(() -> true);
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    // Vanilla's handling of the mappings the stand-in has: inventory, swap offhand, drop, pick block.
    // The swap-offhand key only asks the server, which swaps the hands and answers.
    private void handleKeybinds() {
        while (options.keyInventory.consumeClick()) {
            gui.setScreen(new InventoryScreen(player));
        }
        while (options.keySwapOffhand.consumeClick()) {
            if (!player.isSpectator()) {
                getConnection().send(new ServerboundPlayerActionPacket(ServerboundPlayerActionPacket.Action.SWAP_ITEM_WITH_OFFHAND,
                        BlockPos.ZERO, Direction.DOWN));
            }
        }
        while (options.keyDrop.consumeClick()) {
            if (!player.isSpectator()) gameMode.dropItem(player, hasControlDown());
        }
        while (options.keyPickItem.consumeClick()) {
            pickBlock();
        }
    }

    // Middle click: the block or entity looked at is picked into the hotbar (Ctrl: with its data, creative only).
    private void pickBlock() {
        if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
            gameMode.handlePickItemFromBlock(blockHit.getBlockPos(), hasControlDown());
        } else if (hitResult instanceof EntityHitResult entityHit && hitResult.getType() == HitResult.Type.ENTITY) {
            gameMode.handlePickItemFromEntity(entityHit.getEntity(), hasControlDown());
        }
    }

    private static boolean hasControlDown() {
        return InputConstants.isKeyDown(224) || InputConstants.isKeyDown(228);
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
        // A piercing weapon (a spear) jabs whatever is in front of it instead.
        PiercingWeapon piercing = player.getMainHandItem().get(DataComponents.PIERCING_WEAPON);
        if (piercing != null) {
            gameMode.piercingAttack(SwingAnimation.DEFAULT, piercing);
            return true;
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

    /**
     * Right click: for each hand in turn, the entity or block looked at is used, then the item on
     * its own; the first use that succeeds ends it, a failed use on a block too. Returns that use's
     * result (vanilla returns nothing; the stand-in client prints it).
     */
    public InteractionResult startUseItem() {
        if (player == null || gameMode == null || gameMode.isDestroying()) return InteractionResult.PASS;
        InteractionResult result = InteractionResult.PASS;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (hitResult instanceof EntityHitResult entityHit && hitResult.getType() == HitResult.Type.ENTITY) {
                result = gameMode.interact(player, entityHit.getEntity(), entityHit, hand);
                if (result instanceof InteractionResult.Success) return result;
            } else if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
                result = gameMode.useItemOn(player, hand, blockHit);
                if (result instanceof InteractionResult.Success || result instanceof InteractionResult.Fail) return result;
            }
            if (!stack.isEmpty()) {
                result = gameMode.useItem(player, hand);
                if (result instanceof InteractionResult.Success) return result;
            }
        }
        return result;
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
