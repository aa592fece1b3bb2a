/*
 * Tests that the favorite mark follows a trident from throw to pickup, using a ServerSession on
 * the "Throws" world. Throwing a favorite trident clears its slot's mark and adds an entry under
 * thrown_favorites in the world's saved scope file. When the server's pickup puts the trident into
 * a slot, that slot becomes favorite and the entry is removed. A pickup whose slot update does not
 * arrive within 40 ticks is dropped from both the pending state and the file.
 */
package torririx.favoriteitems.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static torririx.favoriteitems.util.ServerSession.entities;
import static torririx.favoriteitems.util.ServerSession.entity;
import static torririx.favoriteitems.util.TestWorld.MC;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A favorite trident thrown and picked up again: the use key charges and lets go, the server throws and hands it back. */
class ThrownFavoritesTest {
    private ServerSession session;

    @BeforeEach
    void join() throws IOException {
        // The session deletes the world's scope file before joining, so each test starts with no
        // saved thrown entries.
        session = new ServerSession("Throws");
    }

    @AfterEach
    void leave() {
        session.leave();
    }

    /** Holds use on the trident in the hotbar slot for 12 ticks and lets go; two ticks later it flies. */
    private void throwFrom(int slot) {
        // Twelve ticks of holding use is longer than the trident's minimum charge, so releasing it
        // throws; the two later ticks let the thrown entity appear.
        MC.player.getInventory().setSelectedSlot(slot);
        MC.startUseItem();
        session.tick(12);
        MC.gameMode.releaseUsingItem(MC.player);
        session.tick(2);
    }

    @Test
    void aThrownFavoriteTridentIsFavoriteAgainInTheSlotItLandsIn() throws IOException {
        session.favorite(0, Items.TRIDENT, 1);
        // One session tick runs the mod's tick with the favorite already in slot 0 before the
        // throw starts.
        session.tick(1);
        throwFrom(0);
        // Once thrown, no slot holds the favorite, and the file keeps one pending entry for it.
        assertEquals(Set.of(), FavoriteSlots.currentFavorites());
        assertEquals(1, session.saved().getAsJsonArray("thrown_favorites").size());
        session.run("pickup " + entity(Items.TRIDENT) + " 4");
        assertEquals(Set.of(4), FavoriteSlots.currentFavorites());
        assertFalse(session.saved().has("thrown_favorites"));
    }

    @Test
    void eachPickupClaimsTheSlotItLandsInSoOnlyTheFavoritesSlotIsMarked() {
        session.favorite(0, Items.TRIDENT, 1);
        MC.player.getInventory().setItem(1, new ItemStack(Items.TRIDENT));
        session.tick(1);
        throwFrom(0);
        throwFrom(1);
        List<Integer> thrown = entities(Items.TRIDENT);
        // The plain one lands in slot 0, then the favorite one in slot 1 (the first empty slots).
        session.run("pickup " + thrown.get(1), "pickup " + thrown.get(0));
        // Favorites are matched by the picked-up entity, not by which trident comes back first.
        // The plain trident is picked up first into slot 0, then the favorite into slot 1, and
        // only slot 1 is marked.
        assertEquals(Set.of(1), FavoriteSlots.currentFavorites());
    }

    @Test
    void aPickupWhoseSlotDoesNotComeWithin40TicksIsForgotten() throws IOException {
        session.favorite(0, Items.TRIDENT, 1);
        session.tick(1);
        throwFrom(0);
        // Only the take-item packet is handled, with no slot update after it, so the pickup stays
        // pending.
        new ClientboundTakeItemEntityPacket(entity(Items.TRIDENT), MC.player.getId(), 1).handle(MC.player.connection);
        session.tick(40);
        // Through 40 ticks the pending entry is still saved; the 41st tick drops it from the file.
        assertTrue(session.saved().has("thrown_favorites"));
        session.tick(1);
        assertFalse(session.saved().has("thrown_favorites"));
        // A slot update arriving after the expiry no longer marks any slot.
        new ClientboundContainerSetSlotPacket(0, 1, 40, new ItemStack(Items.TRIDENT)).handle(MC.player.connection);
        assertEquals(Set.of(), FavoriteSlots.currentFavorites());
    }
}
