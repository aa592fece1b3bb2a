// Stand-in for Minecraft: MultiPlayerGameMode, written from the callers in favoriteitems.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.PiercingWeapon;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private BlockPos destroyBlockPos;
    private boolean isDestroying;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public InteractionResult useItem(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isSpectator() || stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        return stack.getItem().use(minecraft.level, player, hand);
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        // Block and item effects of a use on a block are played by the stand-in client.
        return InteractionResult.PASS;
    }

    public InteractionResult interact(Player player, Entity target, EntityHitResult hit, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean startDestroyBlock(BlockPos pos, Direction direction) {
        isDestroying = true;
        destroyBlockPos = pos;
        return true;
    }

    public boolean continueDestroyBlock(BlockPos pos, Direction direction) {
        if (!isDestroying || !pos.equals(destroyBlockPos)) {
            return startDestroyBlock(pos, direction);
        }
        return true;
    }

    public void stopDestroyBlock() {
        isDestroying = false;
        destroyBlockPos = null;
    }

    public boolean isDestroying() {
        return isDestroying;
    }

    public void attack(Player player, Entity target) {
        // The hit itself is the server's work; nothing changes on the client.
    }

    public void piercingAttack(SwingAnimation swingAnimation, PiercingWeapon weapon) {
        // As attack: the server resolves a piercing swing.
    }

    public void releaseUsingItem(Player player) {
        player.releaseUsingItem();
    }

    /** The drop key: one item, or the whole selected stack, leaves the inventory. */
    public void dropItem(LocalPlayer player, boolean entireStack) {
        Inventory inventory = player.getInventory();
        ItemStack stack = inventory.getItem(inventory.getSelectedSlot());
        if (!stack.isEmpty()) {
            stack.split(entireStack ? stack.getCount() : 1);
        }
    }

    public void handlePickItemFromBlock(BlockPos pos, boolean includeData) {
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        if (player == null || level == null) {
            return;
        }
        pick(player, level.getBlockState(pos).getCloneItemStack(level, pos, includeData && player.hasInfiniteMaterials()));
    }

    public void handlePickItemFromEntity(Entity entity, boolean includeData) {
        LocalPlayer player = minecraft.player;
        if (player != null) {
            pick(player, entity.getPickResult());
        }
    }

    // The server's part of a pick: select the hotbar slot holding the stack, or bring it there.
    private static void pick(LocalPlayer player, ItemStack picked) {
        if (picked == null || picked.isEmpty()) {
            return;
        }
        Inventory inventory = player.getInventory();
        int from = inventory.findSlotMatchingItem(picked);
        if (from < 0) {
            return;
        }
        if (Inventory.isHotbarSlot(from)) {
            inventory.setSelectedSlot(from);
            return;
        }
        int to = inventory.getSuitableHotbarSlot();
        inventory.setSelectedSlot(to);
        ItemStack held = inventory.getItem(to);
        inventory.setItem(to, inventory.getItem(from));
        inventory.setItem(from, held);
    }

    public void handleContainerInput(int containerId, int slotId, int button, ContainerInput containerInput,
            Player player) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.clicked(slotId, button, containerInput, player);
        }
    }
}
