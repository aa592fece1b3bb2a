/*
 * Tests ToolGuard, which refuses tool uses that would change a block or entity when that tool's
 * toggle is on, or that would break the tool. Each test starts with a freshly joined TestWorld
 * player and sets FavoriteItemsConfig switches. It puts a tool with a chosen number of uses left
 * in slot 0. It then either drives the client's use and attack entry points on MC or calls
 * ToolGuard's checks directly. Finally it asserts the resulting block, mob, durability or
 * action-bar message.
 */
package torririx.favoriteitems.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torririx.favoriteitems.util.TestWorld.MC;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BlockTransformers;
import net.minecraft.world.item.component.ChargedProjectiles;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.config.FavoriteItemsConfig;

class ToolGuardTest {
    /**
     * Translation keys the action bar is expected to show: the first when a tool's own toggle
     * refuses, the second when the use would break the tool.
     */
    private static final String TOOL_BLOCKED = "message.favoriteitems.tool_blocked";
    private static final String BREAK_BLOCKED = "message.favoriteitems.tool_break_blocked";
    /**
     * Replaced by TestWorld.join before every test, so no test sees the previous test's inventory.
     */
    private LocalPlayer player;

    @BeforeEach
    void join() {
        player = TestWorld.join();
    }

    @AfterEach
    void leave() {
        TestWorld.leave();
    }

    /** A tool in the main hand with {@code left} durability. */
    private ItemStack hold(Item item, int left) {
        ItemStack stack = new ItemStack(item);
        // Damage is the maximum minus left, so left counts the uses remaining: an iron axe
        // (maximum 250) held with left 100 gets damage 150.
        stack.setDamageValue(stack.getMaxDamage() - left);
        // Every call writes slot 0, so each call replaces the tool held before; the stack is
        // returned so a test can read or reset its damage afterwards.
        player.getInventory().setItem(0, stack);
        return stack;
    }

    private void lookAt(Block block) {
        // Flag 3 both updates neighbours and sends the change to clients; every block test uses
        // the origin and its top face.
        MC.level.setBlock(BlockPos.ZERO, block.defaultBlockState(), 3);
        TestWorld.look(BlockPos.ZERO, Direction.UP);
    }

    /**
     * Runs the action, then reads what now stands at the origin, so a test can compare the block
     * against the one placed there before.
     */
    private Block blockAfter(Runnable action) {
        action.run();
        return MC.level.getBlockState(BlockPos.ZERO).getBlock();
    }

    @Test
    void eachToolToggleRefusesOnlyTheChangeItsToolWouldMake() {
        // Stripping an oak log is the change the axe would make, so with the toggle on the log
        // must survive and the refusal message must show.
        FavoriteItemsConfig.axeProtect = true;
        ItemStack axe = hold(Items.IRON_AXE, 100);
        lookAt(Blocks.OAK_LOG);
        assertEquals(Blocks.OAK_LOG, blockAfter(MC::startUseItem));
        assertEquals(TOOL_BLOCKED, TestWorld.actionBar());
        // Stone cannot be stripped, so the axe would change nothing, and the toggle must stay
        // silent: no action-bar message.
        lookAt(Blocks.STONE);
        MC.startUseItem();
        assertNull(TestWorld.actionBar());
        FavoriteItemsConfig.axeProtect = false;
        lookAt(Blocks.OAK_LOG);
        // With the toggle off the log is stripped and the axe pays one use: 100 left becomes 99.
        assertEquals(Blocks.STRIPPED_OAK_LOG, blockAfter(MC::startUseItem));
        assertEquals(99, axe.getMaxDamage() - axe.getDamageValue());
        FavoriteItemsConfig.shearsProtect = true;
        hold(Items.SHEARS, 100);
        Sheep sheep = TestWorld.spawn(EntityType.SHEEP);
        MC.startUseItem();
        assertFalse(sheep.isSheared());
        assertEquals(TOOL_BLOCKED, TestWorld.actionBar());
    }

    @Test
    void breakingGuardRefusesTheUseAttackOrMiningThatWouldBreakTheTool() {
        FavoriteItemsConfig.toolsBreakingProtect = true;
        // With one use left, mining the stone would use the last point, so ten ticks of holding
        // attack must leave it standing.
        ItemStack pickaxe = hold(Items.DIAMOND_PICKAXE, 1);
        lookAt(Blocks.STONE);
        assertEquals(Blocks.STONE, blockAfter(() -> {
            MC.startAttack();
            for (int i = 0; i < 10; i++) MC.continueAttack(true);
        }));
        assertEquals(BREAK_BLOCKED, TestWorld.actionBar());
        // Two left: mining costs one and leaves one, so the block breaks and exactly 1 remains.
        pickaxe.setDamageValue(pickaxe.getMaxDamage() - 2);
        assertEquals(Blocks.AIR, blockAfter(() -> {
            MC.startAttack();
            for (int i = 0; i < 10; i++) MC.continueAttack(true);
        }));
        assertEquals(1, pickaxe.getMaxDamage() - pickaxe.getDamageValue());
        // One left again: the hit would break the sword, so the cow must keep full health.
        hold(Items.DIAMOND_SWORD, 1);
        var cow = TestWorld.spawn(EntityType.COW);
        MC.startAttack();
        assertEquals(cow.getMaxHealth(), cow.getHealth());
        // A spear with two left is also refused, so its attack is expected to cost at least two.
        hold(Items.IRON_SPEAR, 2);
        MC.startAttack();
        assertEquals(cow.getMaxHealth(), cow.getHealth());
        assertEquals(BREAK_BLOCKED, TestWorld.actionBar());
    }

    @Test
    void aToolInUseIsLetGoWhenGoingOnWouldBreakItOrItsToggleComesOn() {
        // The bow is drawn while the guard is still off; turning the guard on mid-draw must make
        // the next tick release it.
        hold(Items.BOW, 1);
        // Slot 9 is the first main-inventory slot; the arrows there must still number 5
        // afterwards, showing the release fired nothing.
        player.getInventory().setItem(9, new ItemStack(Items.ARROW, 5));
        MC.startUseItem();
        FavoriteItemsConfig.toolsBreakingProtect = true;
        clientTick();
        assertFalse(player.isUsingItem());
        assertEquals(5, player.getInventory().getItem(9).getCount());
        FavoriteItemsConfig.toolsBreakingProtect = false;
        hold(Items.BRUSH, 10);
        // Standing above the origin and looking straight down (pitch 90) puts the suspicious sand
        // under the crosshair, so brushing can begin.
        player.setPos(0.5, 1.5, 0.5);
        player.setXRot(90.0F);
        lookAt(Blocks.SUSPICIOUS_SAND);
        MC.startUseItem();
        assertTrue(player.isUsingItem());
        // The brush toggle comes on while brushing is under way; the next tick must stop the use
        // and show the toggle's message.
        FavoriteItemsConfig.brushProtect = true;
        clientTick();
        assertFalse(player.isUsingItem());
        assertEquals(TOOL_BLOCKED, TestWorld.actionBar());
    }

    /**
     * Runs the game tick and then the mod's client-tick handler, so each step of the test includes
     * one pass of that handler.
     */
    private static void clientTick() {
        MC.tick();
        torririx.favoriteitems.FavoriteItemsClient.onClientTick(MC);
    }

    @Test
    void costsFollowWhatTheUseWouldDo() {
        FavoriteItemsConfig.toolsBreakingProtect = true;
        // A charge of a rocket and an arrow costs 3 + 1: 4 left is refused, 5 left shoots.
        ItemStack crossbow = hold(Items.CROSSBOW, 4);
        crossbow.set(DataComponents.CHARGED_PROJECTILES, new ChargedProjectiles(
                List.of(new ItemStack(Items.FIREWORK_ROCKET), new ItemStack(Items.ARROW))));
        assertTrue(ToolGuard.blocksItemUse(player, InteractionHand.MAIN_HAND));
        crossbow.setDamageValue(crossbow.getMaxDamage() - 5);
        assertFalse(ToolGuard.blocksItemUse(player, InteractionHand.MAIN_HAND));
        // Reeling in: 2 on the ground, 3 with an item, 5 with a mob.
        hold(Items.FISHING_ROD, 3);
        // Three left: resting on the ground costs 2 and leaves one, so reeling is allowed. Once an
        // item is hooked, the cost of 3 would use everything left, so it is refused.
        FishingHook hook = new FishingHook(player, MC.level);
        hook.setOnGround(true);
        assertFalse(ToolGuard.blocksItemUse(player, InteractionHand.MAIN_HAND));
        hook.setHookedIn(new ItemEntity(MC.level, 0, 0, 0, new ItemStack(Items.STICK)));
        assertTrue(ToolGuard.blocksItemUse(player, InteractionHand.MAIN_HAND));
        // Steering costs only in the saddle: 7 for the carrot, 1 for the fungus.
        player.fishing = null;
        hold(Items.CARROT_ON_A_STICK, 7);
        // Not riding, the carrot-on-a-stick costs nothing. In the saddle it costs 7, all that is
        // left, so it is refused.
        assertFalse(ToolGuard.blocksItemUse(player, InteractionHand.MAIN_HAND));
        player.startRiding(TestWorld.spawn(EntityType.PIG));
        assertTrue(ToolGuard.blocksItemUse(player, InteractionHand.MAIN_HAND));
        // Two left with a cost of at most 1 leaves one, so the fungus is allowed even in the
        // saddle.
        hold(Items.WARPED_FUNGUS_ON_A_STICK, 2);
        assertFalse(ToolGuard.blocksItemUse(player, InteractionHand.MAIN_HAND));
        // Shears wear on blocks that break at once but not on fire; a pickaxe wears on neither.
        hold(Items.SHEARS, 1);
        // Short grass breaks at once, and shears with one left would wear out on it. Fire costs
        // shears nothing, and the pickaxe costs nothing on either block.
        MC.level.setBlock(BlockPos.ZERO, Blocks.SHORT_GRASS.defaultBlockState(), 3);
        assertTrue(ToolGuard.blocksBlockBreaking(player, BlockPos.ZERO));
        MC.level.setBlock(BlockPos.ZERO, Blocks.FIRE.defaultBlockState(), 3);
        assertFalse(ToolGuard.blocksBlockBreaking(player, BlockPos.ZERO));
        hold(Items.DIAMOND_PICKAXE, 1);
        MC.level.setBlock(BlockPos.ZERO, Blocks.SHORT_GRASS.defaultBlockState(), 3);
        assertFalse(ToolGuard.blocksBlockBreaking(player, BlockPos.ZERO));
    }

    @Test
    void theBreakingGuardComesFirstThenTheTogglesInToolOrder() {
        // A hoe that also flattens like a shovel: on grass the shovel's toggle answers first.
        ItemStack hybrid = hold(Items.IRON_HOE, 100);
        // Adds the shovel's flattening to an iron hoe, so on grass both the shovel toggle and the
        // hoe toggle apply.
        hybrid.set(DataComponents.BLOCK_TRANSFORMER, BlockTransformers.REGISTRY.getOrThrow(BlockTransformers.SHOVEL));
        MC.level.setBlock(BlockPos.ZERO, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
        var hit = TestWorld.look(BlockPos.ZERO, Direction.UP);
        FavoriteItemsConfig.shovelProtect = FavoriteItemsConfig.hoeProtect = true;
        // Both toggles are on, yet SHOVEL is reported: shovel is checked before hoe.
        assertEquals(ToolGuard.SHOVEL, ToolGuard.blockingToggleForBlockUse(player, InteractionHand.MAIN_HAND, hit));
        FavoriteItemsConfig.shovelProtect = false;
        // Only the hoe's toggle is on now, so HOE is reported.
        assertEquals(ToolGuard.HOE, ToolGuard.blockingToggleForBlockUse(player, InteractionHand.MAIN_HAND, hit));
        // With one use left the break guard speaks, not the toggle.
        FavoriteItemsConfig.toolsBreakingProtect = true;
        // One use left with the hoe toggle still on: the break guard must be the one that answers,
        // and the grass must stay unflattened.
        hybrid.setDamageValue(hybrid.getMaxDamage() - 1);
        MC.startUseItem();
        assertEquals(BREAK_BLOCKED, TestWorld.actionBar());
        assertEquals(Blocks.GRASS_BLOCK, MC.level.getBlockState(BlockPos.ZERO).getBlock());
    }
}
