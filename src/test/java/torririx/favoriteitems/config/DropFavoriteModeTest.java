/*
 * Checks DropFavoriteMode's two decisions: whether dropping a count from a favorited stack is
 * blocked, and whether dropping all of it keeps the last item. Each table row gives a mode and the
 * expected blocks() result in five situations, so a new mode needs its own row.
 */
package torririx.favoriteitems.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class DropFavoriteModeTest {
    private static final ItemStack EMPTY = ItemStack.EMPTY;

    /** Rows: mode, then blocks(...) for dropping 1 of 5 diamonds, all 5, 1 of a single diamond, an unstackable sword, an empty stack. */
    @Test
    void blocksFollowsTheModeTable() {
        // Down the rows each mode lets more through than the one above. Only BLOCK stops one of
        // five diamonds, ALLOW_STACKABLE still stops the unstackable sword, and every mode reports
        // the empty stack as blocked.
        Object[][] table = {
                {DropFavoriteMode.BLOCK, true, true, true, true, true},
                {DropFavoriteMode.BLOCK_LAST_STACK_ITEM, false, true, true, true, true},
                {DropFavoriteMode.ALLOW_STACKABLE, false, false, false, true, true},
                {DropFavoriteMode.ALLOW_EVERYTHING, false, false, false, false, true},
        };
        for (Object[] row : table) {
            DropFavoriteMode mode = (DropFavoriteMode) row[0];
            ItemStack five = new ItemStack(Items.DIAMOND, 5);
            assertEquals(row[1], mode.blocks(five, 1), mode + " one of five");
            assertEquals(row[2], mode.blocks(five, 5), mode + " all five");
            assertEquals(row[3], mode.blocks(new ItemStack(Items.DIAMOND), 1), mode + " single");
            assertEquals(row[4], mode.blocks(new ItemStack(Items.DIAMOND_SWORD), 1), mode + " unstackable");
            assertEquals(row[5], mode.blocks(EMPTY, 1), mode + " empty");
        }
    }

    @Test
    void onlyBlockLastStackItemKeepsOneOnDropAll() {
        ItemStack five = new ItemStack(Items.DIAMOND, 5);
        assertEquals(true, DropFavoriteMode.BLOCK_LAST_STACK_ITEM.keepsLastItemOnDropAll(five));
        assertEquals(false, DropFavoriteMode.BLOCK_LAST_STACK_ITEM.keepsLastItemOnDropAll(new ItemStack(Items.DIAMOND)));
        assertEquals(false, DropFavoriteMode.BLOCK_LAST_STACK_ITEM.keepsLastItemOnDropAll(new ItemStack(Items.DIAMOND_SWORD)));
        assertEquals(false, DropFavoriteMode.BLOCK.keepsLastItemOnDropAll(five));
    }
}
