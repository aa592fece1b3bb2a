/*
 * Checks that favorites lost by dying are marked again when the same items come back, through a
 * ServerSession that runs server commands and ticks. die() favorites a trident and arrows, adds
 * bread that is not a favorite, dies at a fixed spot and respawns. A "last_death" entry in the
 * saved scope data holds what is still expected; it stays while items are missing, survives a
 * rejoin and is gone once all of them are back, the window runs out or nothing was lost. Tests
 * vary the place, the timing and an open screen to show when a pickup counts.
 */
package torririx.favoriteitems.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torririx.favoriteitems.util.ServerSession.entity;
import static torririx.favoriteitems.util.TestWorld.MC;

import java.io.IOException;
import java.util.Set;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.config.FavoriteItemsConfig;

/** Favorites lost in a death, favorited again where they come back: the server kills, respawns and hands items back. */
class DeathFavoritesTest {
    private ServerSession session;

    @BeforeEach
    void join() throws IOException {
        // The death feature is switched on before the session starts, so the session runs with it.
        FavoriteItemsConfig.deathFavorites = true;
        // Each test gets its own session, and leave() ends it whatever the test did.
        session = new ServerSession("Deaths");
    }

    @AfterEach
    void leave() {
        session.leave();
    }

    /** Dies at 100 64 100 with a worn favorite trident, 16 favorite arrows and 3 bread, and respawns at the spawn. */
    private void die(String kill) {
        session.favorite(0, Items.TRIDENT, 1);
        // Damage 10 makes the trident a worn one instead of a fresh trident.
        MC.player.getInventory().getItem(0).setDamageValue(10);
        session.favorite(1, Items.ARROW, 16);
        MC.player.getInventory().setItem(2, new ItemStack(Items.BREAD, 3));
        session.run("tp 100 64 100");
        // Ticks pass between the moves, so the teleport has taken effect before the kill command
        // runs.
        session.tick(6);
        session.run(kill);
        session.tick(5);
        // After respawning the player is at the spawn, away from the death site, until a test
        // teleports back.
        session.run("respawn");
    }

    @Test
    void favoritesLostInADeathAreFavoritedWhereTheyComeBackNearTheSiteAlsoAfterAReload() throws IOException {
        die("kill");
        session.tick(10);
        assertEquals(Set.of(), FavoriteSlots.currentFavorites());
        assertTrue(session.saved().has("last_death"));
        // The record is read back from the scope file.
        session.rejoin();
        session.tick(1);
        // The bread was never a favorite, so picking it up marks nothing; the trident, put in slot
        // 5, is marked there.
        session.run("tp 103 64 100", "pickup " + entity(Items.BREAD), "pickup " + entity(Items.TRIDENT) + " 5");
        session.tick(1);
        assertEquals(Set.of(5), FavoriteSlots.currentFavorites());
        // The record stays while the arrows are still missing and is removed once the last lost
        // favorite comes back.
        assertTrue(session.saved().has("last_death"));
        session.run("pickup " + entity(Items.ARROW) + " 7");
        session.tick(1);
        assertEquals(Set.of(5, 7), FavoriteSlots.currentFavorites());
        assertFalse(session.saved().has("last_death"));
    }

    @Test
    void aKeptInventoryKeepsItsFavoritesAndDropsTheRecord() throws IOException {
        die("kill keep");
        session.tick(10);
        // With a kept inventory nothing was lost, so slots 0 and 1 stay favorites and no record is
        // kept.
        assertEquals(Set.of(0, 1), FavoriteSlots.currentFavorites());
        assertFalse(session.saved().has("last_death"));
    }

    @Test
    void returnsAfterTheWindowAreNotFavorited() throws IOException {
        die("kill");
        session.run("tp 100 64 100");
        // Waits longer than the return window after the death, so the pickup comes too late and
        // the record is gone.
        session.tick(10 + DeathFavorites.RETURN_WINDOW_TICKS);
        session.run("pickup " + entity(Items.TRIDENT));
        session.tick(1);
        assertEquals(Set.of(), FavoriteSlots.currentFavorites());
        assertFalse(session.saved().has("last_death"));
    }

    @Test
    void onlyReturnsWithinTheRadiusAreFavorited() {
        die("kill");
        session.tick(10);
        // The spot is 17 blocks from the death site and the pickup is not marked; at 16 blocks the
        // arrows are marked, so 16 is still within the radius.
        session.run("tp 117 64 100", "pickup " + entity(Items.TRIDENT) + " 3");
        session.tick(1);
        session.run("tp 116 64 100", "pickup " + entity(Items.ARROW) + " 4");
        session.tick(1);
        assertEquals(Set.of(4), FavoriteSlots.currentFavorites());
    }

    @Test
    void anOpenContainerDefersTheFirstComparisonUntilItCloses() {
        die("kill");
        session.run("tp 100 64 100");
        MC.gui.setScreen(new InventoryScreen(MC.player));
        session.run("pickup " + entity(Items.TRIDENT) + " 3");
        // With the inventory screen open, eleven ticks go by without any mark; the check only runs
        // on the tick after the screen closes.
        session.tick(11);
        assertEquals(Set.of(), FavoriteSlots.currentFavorites());
        MC.gui.setScreen(null);
        session.tick(1);
        assertEquals(Set.of(3), FavoriteSlots.currentFavorites());
    }
}
