/*
 * Answers loader-specific questions through one interface whose implementation for the running
 * loader is created eagerly in INSTANCE, so callers reach it statically without passing a
 * reference around. The loader is told by which loader's classes are present. The tool
 * and shearing hooks have defaults that answer false or null, so an implementation overrides only
 * what it can decide.
 */
package torririx.favoriteitems.platform;

import java.nio.file.Path;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

import torririx.favoriteitems.fabric.FabricPlatform;
import torririx.favoriteitems.forge.ForgePlatform;
import torririx.favoriteitems.neoforge.NeoForgePlatform;

/**
 * Loader-specific hooks. The tool hooks default to "no opinion"; {@link FabricPlatform},
 * {@link NeoForgePlatform} and {@link ForgePlatform} provide the implementations.
 */
public interface Platform {
    /**
     * Built when the interface is first initialized, and every static helper here delegates to it.
     * Only the chosen implementation is loaded, since the other loaders' classes are absent.
     */
    Platform INSTANCE = present("net.fabricmc.loader.api.FabricLoader") ? new FabricPlatform()
            : present("net.neoforged.fml.ModList") ? new NeoForgePlatform() : new ForgePlatform();

    boolean isModLoaded(String modId);

    Path configDir();

    /** Whether the stack can perform {@code use}. */
    default boolean toolCan(ItemStack stack, ToolUse use) {
        return false;
    }

    /** null = no opinion; otherwise whether the tool use would change the targeted block. */
    default Boolean toolChangesBlock(Player player, InteractionHand hand, BlockHitResult hit, ToolUse use) {
        // Boxed so that null can mean the hook cannot decide, as distinct from an explicit true or
        // false.
        return null;
    }

    default boolean shearable(Player player, ItemStack stack, Entity entity) {
        return false;
    }

    static boolean modLoaded(String id) {
        return INSTANCE.isModLoaded(id);
    }

    /** Whether the class exists, looked up without initializing it. */
    private static boolean present(String className) {
        try {
            Class.forName(className, false, Platform.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
