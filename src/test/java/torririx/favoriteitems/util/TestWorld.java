package torririx.favoriteitems.util;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.ProtectPresets;
import torririx.favoriteitems.config.ProtectScope;
import torririx.favoriteitems.config.ProtectTarget;

/** A joined world for the hand tests (as the start's "join world"), and the settings put back on leaving. */
final class TestWorld {
    static final Minecraft MC = Minecraft.getInstance();

    private TestWorld() {
    }

    static LocalPlayer join() {
        ProtectPresets.load();
        MC.level = new ClientLevel();
        MC.player = new LocalPlayer();
        MC.player.setLevel(MC.level);
        MC.gameMode = new MultiPlayerGameMode(MC);
        // Time passes between worlds: a flash or message a test before left has faded.
        for (int i = 0; i < 20; i++) MC.gui.hud.tick();
        MC.gui.hud.setOverlayMessage(null, false);
        return MC.player;
    }

    static void leave() {
        MC.player = null;
        MC.level = null;
        MC.hitResult = null;
        FavoriteItemsConfig.protectEnabled = false;
        FavoriteItemsConfig.protectTarget = ProtectTarget.FAVORITES;
        FavoriteItemsConfig.protectScope = ProtectScope.STACKABLE;
        FavoriteItemsConfig.axeProtect = FavoriteItemsConfig.shovelProtect = FavoriteItemsConfig.hoeProtect = false;
        FavoriteItemsConfig.shearsProtect = FavoriteItemsConfig.brushProtect = FavoriteItemsConfig.toolsBreakingProtect = false;
        FavoriteItemsConfig.protectPreset = ProtectPresets.DEFAULT_NAME;
        ProtectPresets.load();
    }

    static void usePreset(String name) {
        FavoriteItemsConfig.protectPreset = name;
        ProtectPresets.load();
    }

    /** The crosshair on the top (or the given face) of a block. */
    static BlockHitResult look(BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5), face, pos, false);
        MC.hitResult = hit;
        return hit;
    }

    static <T extends Entity> T spawn(EntityType<T> type) {
        T entity = type.create(MC.level);
        MC.level.addFreshEntity(entity);
        MC.hitResult = new EntityHitResult(entity);
        return entity;
    }

    /** The translation key of the action bar message, then the message is cleared. */
    static String actionBar() {
        Component message = MC.gui.hud.overlayMessage();
        MC.gui.hud.setOverlayMessage(null, false);
        return message == null ? null : ((TranslatableContents) message.getContents()).getKey();
    }
}
