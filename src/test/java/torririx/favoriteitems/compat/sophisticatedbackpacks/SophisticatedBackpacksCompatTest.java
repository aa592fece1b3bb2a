/*
 * Tests Sophisticated Backpacks' tool-swap key with a sword in hotbar slot 0 and a backpack in
 * slot 9 whose first slot holds a pickaxe. A favorite sword stays in hand and the overlay reports
 * it with favorite_kept, while a sword that is not a favorite is swapped with the pickaxe and no
 * message appears.
 */
package torririx.favoriteitems.compat.sophisticatedbackpacks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.SimpleContainer;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.client.KeybindHandler;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.util.FavoriteSlots;

class SophisticatedBackpacksCompatTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private Inventory inventory;
    private SimpleContainer backpack;

    @BeforeEach
    void join() {
        LocalPlayer player = minecraft.player = new LocalPlayer();
        inventory = player.getInventory();
        inventory.setItem(0, new ItemStack(Items.DIAMOND_SWORD));
        inventory.setItem(9, new ItemStack(ModItems.BACKPACK));
        backpack = BackpackWrapper.fromStack(inventory.getItem(9)).getInventoryHandler();
        backpack.setItem(0, new ItemStack(Items.DIAMOND_PICKAXE));
        // A block hit at the origin gives the tool swap a targeted block.
        minecraft.hitResult = new BlockHitResult(Vec3.ZERO, Direction.UP, BlockPos.ZERO, false);
        // Cleared so an overlay message can only come from the key press in the test.
        minecraft.gui.hud.setOverlayMessage(null, false);
    }

    @AfterEach
    void leave() {
        minecraft.player = null;
        minecraft.hitResult = null;
        FavoriteSlots.leaveScope();
    }

    @Test
    void toolSwapKeepsAFavoriteInHandAndSaysSo() {
        FavoriteSlots.favorite(0);
        KeybindHandler.onToolSwapKey();
        assertEquals("1 minecraft:diamond_sword", inventory.getItem(0).toString());
        assertEquals("message.favoriteitems.favorite_kept",
                ((TranslatableContents) minecraft.gui.hud.overlayMessage().getContents()).getKey());
    }

    @Test
    void toolSwapReplacesAnItemThatIsNoFavorite() {
        KeybindHandler.onToolSwapKey();
        assertEquals("1 minecraft:diamond_pickaxe", inventory.getItem(0).toString());
        // The pickaxe comes into the hand and the sword takes its place in backpack slot 0.
        assertEquals("1 minecraft:diamond_sword", backpack.getItem(0).toString());
        assertNull(minecraft.gui.hud.overlayMessage());
    }
}
