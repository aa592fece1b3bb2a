/*
 * Drives the real use key through MC.startUseItem with protection on and every item targeted. It
 * then checks the returned InteractionResult, the inventory, the world and the action-bar message
 * key. The tests cover three cases: placing the last block of a stack, an off-hand use on the tick
 * its main hand was refused, and bows and crossbows judged by the ammunition they would spend.
 * TestWorld.actionBar clears the message as it reads it, so each assertion sees only what was
 * shown since the previous read.
 */
package torririx.favoriteitems.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torririx.favoriteitems.util.TestWorld.MC;

import java.util.Map;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.config.FavoriteItemsConfig;
import torririx.favoriteitems.config.ProtectTarget;

class ProtectGuardTest {
    /**
     * Translation key of the refusal message on the action bar.
     */
    private static final String PROTECTED = "message.favoriteitems.protected";
    private LocalPlayer player;
    private Inventory inventory;

    @BeforeEach
    void join() {
        player = TestWorld.join();
        inventory = player.getInventory();
        FavoriteItemsConfig.protectEnabled = true;
        // ALL_ITEMS makes every slot a target, so none has to be marked favorite.
        FavoriteItemsConfig.protectTarget = ProtectTarget.ALL_ITEMS;
    }

    @AfterEach
    void leave() {
        TestWorld.leave();
    }

    @Test
    void buildProtectKeepsTheLastBlockAndLetsOtherUsesThrough() {
        MC.level.setBlock(BlockPos.ZERO, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        inventory.setItem(0, new ItemStack(Items.STONE, 2));
        TestWorld.look(BlockPos.ZERO, Direction.UP);
        // With two stones in the slot the first placing goes through and leaves one.
        assertEquals(InteractionResult.SUCCESS, MC.startUseItem());
        assertTrue(MC.level.getBlockState(BlockPos.ZERO.above()).is(Blocks.STONE));
        TestWorld.look(BlockPos.ZERO.above(), Direction.UP);
        // Aiming at the new stone's top, the second placing would use the last block, so it fails;
        // count, world and message then confirm nothing was spent.
        assertEquals(InteractionResult.FAIL, MC.startUseItem());
        assertEquals(1, inventory.getItem(0).getCount());
        assertTrue(MC.level.getBlockState(new BlockPos(0, 2, 0)).isAir());
        assertEquals(PROTECTED, TestWorld.actionBar());
        // Build Protect leaves eating alone: the last bread is eaten.
        inventory.setItem(0, new ItemStack(Items.BREAD));
        MC.startUseItem();
        // 32 ticks give the bread time to be fully eaten, emptying the slot without any refusal
        // message.
        for (int i = 0; i < 32; i++) MC.tick();
        assertTrue(inventory.getItem(0).isEmpty());
        assertNull(TestWorld.actionBar());
    }

    @Test
    void offHandOfABlockedInputIsRefusedSilentlyThatTickOnly() {
        inventory.setItem(0, new ItemStack(Items.STONE));
        inventory.setItem(Inventory.SLOT_OFFHAND, new ItemStack(Items.BREAD));
        // No block or entity is under the crosshair, so the stone's use in the air is refused with
        // the message, and the off-hand bread does not start being eaten either.
        assertEquals(InteractionResult.FAIL, MC.startUseItem());
        assertFalse(player.isUsingItem());
        assertEquals(PROTECTED, TestWorld.actionBar());
        // Switching to an empty slot leaves only the off-hand bread, which is still refused on
        // this same tick, this time without a message.
        inventory.setSelectedSlot(1);
        MC.startUseItem();
        assertFalse(player.isUsingItem());
        assertNull(TestWorld.actionBar());
        MC.tick();
        // After one tick the refusal has expired and the bread is eaten normally.
        MC.startUseItem();
        assertTrue(player.isUsingItem());
    }

    @Test
    void shootingReadsTheAmmoNotTheWeapon() {
        // The tests use the "Soft Protect" preset, under which a bow shot that would spend the
        // last arrow is blocked.
        TestWorld.usePreset("Soft Protect");
        inventory.setItem(0, new ItemStack(Items.BOW));
        // The arrow sits in slot 9 of the main inventory, outside the hotbar, so the guard has to
        // look past the bow's own slot to find the ammunition.
        inventory.setItem(9, new ItemStack(Items.ARROW));
        assertEquals(InteractionResult.FAIL, MC.startUseItem());
        assertEquals(PROTECTED, TestWorld.actionBar());
        // Infinity spends no plain arrow.
        inventory.getItem(0).set(DataComponents.ENCHANTMENTS, new ItemEnchantments(Map.of(MC.level.registryAccess()
                .lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.INFINITY), 1)));
        // CONSUME means the bow starts drawing; stopUsingItem then ends the draw before the
        // crossbow case.
        assertEquals(InteractionResult.CONSUME, MC.startUseItem());
        player.stopUsingItem();
        // A charged crossbow shoots what it holds.
        ItemStack crossbow = new ItemStack(Items.CROSSBOW);
        crossbow.set(DataComponents.CHARGED_PROJECTILES, new ChargedProjectiles(java.util.List.of(new ItemStack(Items.ARROW))));
        inventory.setItem(0, crossbow);
        // A charged crossbow fires the arrow it holds and takes nothing from the inventory, so it
        // is allowed.
        assertEquals(InteractionResult.CONSUME, MC.startUseItem());
        // An uncharged one would load the last arrow; not when that slot is out of the target.
        assertEquals(InteractionResult.FAIL, MC.startUseItem());
        // Under FAVORITES the unmarked arrow slot is outside the target, so loading it is allowed.
        FavoriteItemsConfig.protectTarget = ProtectTarget.FAVORITES;
        assertEquals(InteractionResult.CONSUME, MC.startUseItem());
    }
}
