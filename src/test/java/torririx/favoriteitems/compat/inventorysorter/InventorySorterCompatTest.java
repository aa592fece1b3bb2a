package torririx.favoriteitems.compat.inventorysorter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.kyrptonaught.inventorysorter.client.sort.plan.ClientFallbackSortPlanBuilder;
import net.kyrptonaught.inventorysorter.client.sort.plan.SortScope;
import net.kyrptonaught.inventorysorter.inventory.ContainerInventorySorter;
import net.kyrptonaught.inventorysorter.inventory.PlayerInventorySorter;
import net.kyrptonaught.inventorysorter.sort.SortType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import torririx.favoriteitems.util.FavoriteSlots;

class InventorySorterCompatTest {
    private final Minecraft minecraft = Minecraft.getInstance();
    private LocalPlayer player;
    private Inventory inventory;

    @BeforeEach
    void join() {
        InventorySorterCompat.resetState();
        player = minecraft.player = new LocalPlayer();
        inventory = player.getInventory();
    }

    @AfterEach
    void leave() {
        minecraft.player = null;
        FavoriteSlots.leaveScope();
    }

    /** Slots from..to-1 as "count item", "-" for empty. */
    private static String main(Container container, int from, int to) {
        List<String> words = new ArrayList<>();
        for (int i = from; i < to; i++) {
            ItemStack stack = container.getItem(i);
            words.add(stack.isEmpty() ? "-" : stack.getCount() + " " + stack.getItem().toString().substring(10));
        }
        return String.join(", ", words);
    }

    private static void fill(Container container) {
        container.setItem(9, new ItemStack(Items.APPLE, 5));
        container.setItem(10, new ItemStack(Items.STICK, 10));
        container.setItem(11, new ItemStack(Items.DIAMOND, 3));
        container.setItem(12, new ItemStack(Items.STICK, 20));
        container.setItem(14, new ItemStack(Items.APPLE, 2));
    }

    @Test
    void clientFallbackSortLeavesFavoritesInPlace() {
        fill(inventory);
        FavoriteSlots.favorite(9);
        new ClientFallbackSortPlanBuilder().build(SortScope.of(player.inventoryMenu, true), SortType.NAME, "en_us",
                List.of(), false, false).run(player.inventoryMenu);
        assertEquals("5 apple, 2 apple, 3 diamond, 30 stick, -, -", main(inventory, 9, 15));
    }

    @Test
    void integratedServerSortsLeaveFavoritesInPlace() {
        fill(inventory);
        FavoriteSlots.favorite(9);
        ServerPlayer server = new ServerPlayer();
        fill(server.getInventory());
        PlayerInventorySorter.sort(server, new PlayerInventorySorter.Settings(SortType.NAME, List.of(), false), "en_us");
        assertEquals("5 apple, 2 apple, 3 diamond, 30 stick, -, -", main(server.getInventory(), 9, 15));

        fill(player.getEnderChestInventory());
        FavoriteSlots.favorite(FavoriteSlots.enderChestIndex(12));
        ContainerInventorySorter.sort(player.getEnderChestInventory(), 9, 18, SortType.NAME, "en_us", List.of(), false);
        assertEquals("7 apple, 3 diamond, 10 stick, 20 stick, -, -", main(player.getEnderChestInventory(), 9, 15));
    }

    /** Flags cover the sorted range from startSlot, answer once per position during a split, and outlive a nested end. */
    @Test
    void favoritePositionsFollowTheRangeAndLastUntilTheOuterEnd() {
        fill(inventory);
        FavoriteSlots.favorite(10);
        FavoriteSlots.favorite(12);
        InventorySorterCompat.beginContainer(inventory, 9, 4);
        InventorySorterCompat.beginContainer(inventory, 9, 4);
        InventorySorterCompat.end();
        assertEquals("false", String.valueOf(InventorySorterCompat.ignoresNextStack()));
        InventorySorterCompat.beginSplit();
        assertEquals("[false, true, false, true, false]", answers(5));
        InventorySorterCompat.endSplit();
        InventorySorterCompat.end();
        InventorySorterCompat.beginSplit();
        assertEquals("[false, false, false, false, false]", answers(5));
    }

    private static String answers(int count) {
        List<Boolean> answers = new ArrayList<>();
        for (int i = 0; i < count; i++) answers.add(InventorySorterCompat.ignoresNextStack());
        return answers.toString();
    }
}
