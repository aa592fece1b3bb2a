/*
 * Tests that ProtectClassifier turns an item use, an item used on a block, a block use and an
 * entity use into an ordered array of ProtectAction values, the first being the highest priority.
 * Each test joins a fresh TestWorld and leaves it afterwards, which resets the config and reloads
 * the presets, so a rule list changed in one test, such as the DYE list, does not carry into the
 * next. Block cases go through onBlock, which puts the block at the origin and aims the crosshair
 * at its top.
 */
package torririx.favoriteitems.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static torririx.favoriteitems.config.ProtectAction.DYE;
import static torririx.favoriteitems.config.ProtectAction.EAT;
import static torririx.favoriteitems.config.ProtectAction.FEED_ANIMAL;
import static torririx.favoriteitems.config.ProtectAction.PLACE_BLOCK;
import static torririx.favoriteitems.config.ProtectAction.USE_ON_BLOCK;
import static torririx.favoriteitems.config.ProtectAction.USE_ON_ENTITY;
import static torririx.favoriteitems.config.ProtectAction.USE_ON_GUI_BLOCK;
import static torririx.favoriteitems.config.ProtectAction.USE_ON_REDSTONE;
import static torririx.favoriteitems.config.ProtectAction.USE_ON_VILLAGER;
import static torririx.favoriteitems.config.ProtectAction.WAX;
import static torririx.favoriteitems.util.TestWorld.MC;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.config.ProtectAction;
import torririx.favoriteitems.config.ProtectPresets;

class ProtectClassifierTest {
    /**
     * The joined player, passed to forBlockUse so that its sneaking state is part of the
     * classification.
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

    /**
     * Overwrites the origin with the given block, so each call within one test classifies only
     * that block. The player holds nothing here; the stack is passed to the classifier directly.
     */
    private ProtectAction[] onBlock(Block block, Item item) {
        MC.level.setBlock(BlockPos.ZERO, block.defaultBlockState(), 3);
        return ProtectClassifier.forBlockUse(player, new ItemStack(item), TestWorld.look(BlockPos.ZERO, Direction.UP));
    }

    @Test
    void itemActionsGoByPriorityAndPlacingWinsOnlyOnABlock() {
        // Edible berries that also place a bush: eaten in the air, placed on a block.
        ItemStack berries = new ItemStack(new BlockItem(Blocks.WHEAT, new Item.Properties()
                .component(DataComponents.FOOD, new FoodProperties(2, 0.4F, false))));
        // The same food-carrying BlockItem gives a single action in the air (EAT) and a different
        // single action on a block (PLACE_BLOCK).
        assertArrayEquals(new ProtectAction[]{EAT}, ProtectClassifier.forItemUse(berries));
        assertArrayEquals(new ProtectAction[]{PLACE_BLOCK}, ProtectClassifier.forItemOnBlock(berries));
        // A honeycomb listed as a dye too is waxing first.
        ProtectPresets.active().rule(DYE).setLists(List.of("minecraft:honeycomb"), List.of());
        // The honeycomb now matches both the WAX and DYE rules, yet only WAX comes back, so the
        // higher priority action is the whole answer for an item use.
        assertArrayEquals(new ProtectAction[]{WAX}, ProtectClassifier.forItemUse(new ItemStack(Items.HONEYCOMB)));
    }

    @Test
    void blockRulesComeBeforeTheItemUnlessSneaking() {
        assertArrayEquals(new ProtectAction[]{USE_ON_GUI_BLOCK}, onBlock(Blocks.CRAFTING_TABLE, Items.STONE));
        // Unlike an item use, a block use can return two actions: the block's rule first, then the
        // item's own (a dye on a sign).
        assertArrayEquals(new ProtectAction[]{USE_ON_GUI_BLOCK, DYE}, onBlock(Blocks.OAK_SIGN, Items.RED_DYE));
        assertArrayEquals(new ProtectAction[]{USE_ON_REDSTONE}, onBlock(Blocks.LEVER, Items.STONE));
        // A composter with plain stone yields both using the block and placing the stone, in that
        // order.
        assertArrayEquals(new ProtectAction[]{USE_ON_BLOCK, PLACE_BLOCK}, onBlock(Blocks.COMPOSTER, Items.STONE));
        // The shift key stays down for the rest of the test; while sneaking, the block's rules are
        // skipped and only the item's placing is left.
        player.setShiftKeyDown(true);
        assertArrayEquals(new ProtectAction[]{PLACE_BLOCK}, onBlock(Blocks.CHEST, Items.STONE));
    }

    @Test
    void entityRulesPutVillagersAndFeedingFirst() {
        // Wheat on a villager gives USE_ON_VILLAGER alone, although wheat on a cow is feeding, so
        // the villager rule comes first.
        assertArrayEquals(new ProtectAction[]{USE_ON_VILLAGER},
                ProtectClassifier.forEntityUse(new ItemStack(Items.WHEAT), TestWorld.spawn(EntityType.VILLAGER)));
        var cow = TestWorld.spawn(EntityType.COW);
        assertArrayEquals(new ProtectAction[]{FEED_ANIMAL}, ProtectClassifier.forEntityUse(new ItemStack(Items.WHEAT), cow));
        // An item with no entity-specific rule falls back to the general USE_ON_ENTITY.
        assertArrayEquals(new ProtectAction[]{USE_ON_ENTITY}, ProtectClassifier.forEntityUse(new ItemStack(Items.STONE), cow));
        assertArrayEquals(new ProtectAction[]{DYE},
                ProtectClassifier.forEntityUse(new ItemStack(Items.RED_DYE), TestWorld.spawn(EntityType.SHEEP)));
    }
}
