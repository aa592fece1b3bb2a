package torririx.favoriteitems.util;

import static torririx.favoriteitems.util.TestWorld.MC;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.main.DeathLines;
import net.minecraft.client.main.TypedLines;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.arrow.ThrownTrident;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import torririx.favoriteitems.FavoriteItemsClient;
import torririx.favoriteitems.config.FavoriteItemsConfig;

/** A joined singleplayer world whose server's part (kill, respawn, tp, pickup) runs as the start's typed lines. */
final class ServerSession {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final TypedLines lines = new TypedLines(MC, null, new PrintStream(out, true, StandardCharsets.UTF_8));
    private final String world;

    ServerSession(String world) throws IOException {
        this.world = world;
        new DeathLines().register(lines);
        Files.deleteIfExists(FavoriteSlots.worldScopeFile(world));
        TestWorld.join();
        rejoin();
    }

    /** The loader's join event enters the world's scope (reading its file); the inventory's contents follow. */
    void rejoin() {
        FavoriteItemsClient.onPlayerQuit();
        MC.setSingleplayerServer(new IntegratedServer(Path.of("saves", world)));
        FavoriteItemsClient.onPlayerJoin();
        MC.player.connection.handleContainerContent(
                new ClientboundContainerSetContentPacket(0, 0, MC.player.inventoryMenu.getItems(), ItemStack.EMPTY));
    }

    void leave() {
        MC.gui.setScreen(null);
        FavoriteItemsClient.onPlayerQuit();
        MC.setSingleplayerServer(null);
        FavoriteItemsConfig.deathFavorites = false;
        TestWorld.leave();
    }

    /** Client ticks as the loaders run them: the game's tick, then the mod's at its end. */
    void tick(int n) {
        for (int i = 0; i < n; i++) {
            MC.tick();
            FavoriteItemsClient.onClientTick(MC);
        }
    }

    /** Runs typed lines; returns what they printed. */
    String run(String... typed) {
        out.reset();
        for (String line : typed) lines.run(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** A stack in an inventory slot, marked as favorite. */
    void favorite(int slot, Item item, int count) {
        MC.player.getInventory().setItem(slot, new ItemStack(item, count));
        FavoriteSlots.setFavorite(slot, true);
    }

    /** The ids of the item entities and thrown tridents carrying the item, oldest first. */
    static List<Integer> entities(Item item) {
        List<Integer> ids = new ArrayList<>();
        for (Entity entity : MC.level.entitiesForRendering()) {
            ItemStack stack = entity instanceof ItemEntity drop ? drop.getItem()
                    : entity instanceof ThrownTrident trident ? trident.getPickupItemStackOrigin() : ItemStack.EMPTY;
            if (stack.is(item)) ids.add(entity.getId());
        }
        return ids;
    }

    static int entity(Item item) {
        return entities(item).get(0);
    }

    /** The world's scope file as saved. */
    JsonObject saved() throws IOException {
        return JsonParser.parseString(Files.readString(FavoriteSlots.worldScopeFile(world))).getAsJsonObject();
    }
}
